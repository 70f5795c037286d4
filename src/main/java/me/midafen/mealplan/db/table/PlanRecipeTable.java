/*
 * Reads and writes plan slot rows in plan_recipe with SQL against a database the caller passes in.
 * Local edits set synced = 0 and removals only set deleted = 1; getUnsyncList then gathers a
 * user's unsynced rows, deleted ones included, for upload, and markSynced clears the flag
 * afterwards. insert(PlanRecipe) writes a whole row as already synced. Reads through
 * getPlanRecipes skip deleted rows.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.system.PlanRecipe;
import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * The slots of the plans: which recipe is on which day (0 = Monday) and meal; removed slots stay as deleted rows for sync.
 */
public class PlanRecipeTable {

    /**
     * Copies every live slot of one plan to another as new rows; only the listed columns are
     * copied, so _id, deleted, synced and image_path take the table's defaults.
     */
    public void copyPlanData(SQLiteDatabase db, int fromPlanId, int toPlanId) {
        db.execSQL("INSERT INTO plan_recipe (plan_id, recipe_id, day, meal, multiplier, manual_ingredients)"
                        + " SELECT ?, recipe_id, day, meal, multiplier, manual_ingredients FROM plan_recipe"
                        + " WHERE plan_id = ? AND deleted = 0",
                new Object[]{toPlanId, fromPlanId});
    }

    /**
     * Soft delete of a whole day: rows stay with deleted = 1 and synced = 0 so the removal is
     * uploaded.
     */
    public void removeByDay(SQLiteDatabase db, int planId, int day) {
        db.update("plan_recipe", deletedValues(), "plan_id = ? AND day = ? AND deleted = 0",
                new String[]{String.valueOf(planId), String.valueOf(day)});
    }

    public void copyPlanDay(SQLiteDatabase db, int fromPlanId, int toPlanId, int day) {
        db.execSQL("INSERT INTO plan_recipe (plan_id, recipe_id, day, meal, multiplier, manual_ingredients)"
                        + " SELECT ?, recipe_id, day, meal, multiplier, manual_ingredients FROM plan_recipe"
                        + " WHERE plan_id = ? AND day = ? AND deleted = 0",
                new Object[]{toPlanId, fromPlanId, day});
    }

    /**
     * Moves every row, deleted ones included, from oldId to newId and leaves synced as it is.
     */
    public void updatePlanId(SQLiteDatabase db, int oldId, int newId) {
        ContentValues values = new ContentValues();
        values.put("plan_id", newId);
        db.update("plan_recipe", values, "plan_id = ?", new String[]{String.valueOf(oldId)});
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row; manual_ingredients, deleted and
     * synced keep the table defaults.
     */
    public long insert(SQLiteDatabase db, int planId, int recipeId, int day, int meal, float multiplier) {
        ContentValues values = new ContentValues();
        values.put("plan_id", planId);
        values.put("recipe_id", recipeId);
        values.put("day", day);
        values.put("meal", meal);
        values.put("multiplier", multiplier);
        return db.insert("plan_recipe", null, values);
    }

    public void insert(SQLiteDatabase db, PlanRecipe planRecipe) {
        ContentValues values = new ContentValues();
        values.put("plan_id", planRecipe.getPlanId());
        values.put("recipe_id", planRecipe.getRecipeId());
        values.put("day", planRecipe.getDay());
        values.put("meal", planRecipe.getMeal());
        values.put("multiplier", planRecipe.getMultiplier());
        values.put("manual_ingredients", planRecipe.isManualIngredients() ? 1 : 0);
        values.put("deleted", planRecipe.isDeleted() ? 1 : 0);
        // Stored as already synced, so getUnsyncList does not send the row back.
        values.put("synced", 1);
        String[] id = {String.valueOf(planRecipe.get_id())};
        // Upsert by _id: update the row with that id, and only when none matched insert a new one
        // that keeps the given id.
        if (db.update("plan_recipe", values, "_id = ?", id) == 0) {
            values.put("_id", planRecipe.get_id());
            db.insert("plan_recipe", null, values);
        }
    }

    public void removePlanRecipe(SQLiteDatabase db, int planId, int recipeId, int day, int meal) {
        db.update("plan_recipe", deletedValues(), "plan_id = ? AND recipe_id = ? AND day = ? AND meal = ? AND deleted = 0",
                new String[]{String.valueOf(planId), String.valueOf(recipeId), String.valueOf(day), String.valueOf(meal)});
    }

    /**
     * Null when no row has this id or the row is deleted, since getPlanRecipes filters deleted
     * rows out.
     */
    public PlanRecipe getPlanRecipeById(SQLiteDatabase db, long id) {
        List<PlanRecipe> planRecipes = getPlanRecipes(db, "_id = ?", String.valueOf(id));
        return planRecipes.isEmpty() ? null : planRecipes.get(0);
    }

    public void updateMultiplier(SQLiteDatabase db, long id, float multiplier) {
        ContentValues values = new ContentValues();
        values.put("multiplier", multiplier);
        // synced = 0 makes getUnsyncList pick the row up on the next sync; updateManualIngredients
        // does the same.
        values.put("synced", 0);
        db.update("plan_recipe", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void updateManualIngredients(SQLiteDatabase db, long id, boolean isManual) {
        ContentValues values = new ContentValues();
        values.put("manual_ingredients", isManual ? 1 : 0);
        values.put("synced", 0);
        db.update("plan_recipe", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * image_path is local only: synced is left alone and getUnsyncList does not read the column.
     */
    public void updateImageData(SQLiteDatabase db, PlanRecipe planRecipe) {
        ContentValues values = new ContentValues();
        values.put("image_path", planRecipe.getImagePath());
        db.update("plan_recipe", values, "_id = ?", new String[]{String.valueOf(planRecipe.get_id())});
    }

    /**
     * The slots of one recipe on any of three days.
     */
    public List<PlanRecipe> selectRecipesInPlanForDays(SQLiteDatabase db, int planId, int recipeId, int day1, int day2, int day3) {
        // The where clause carries the ORDER BY too, which works because getPlanRecipes appends it
        // after its own deleted = 0 filter.
        return getPlanRecipes(db, "plan_id = ? AND recipe_id = ? AND day IN (?, ?, ?) ORDER BY day, meal",
                String.valueOf(planId), String.valueOf(recipeId), String.valueOf(day1), String.valueOf(day2), String.valueOf(day3));
    }

    public List<SyncData.PlanRecipe> getUnsyncList(SQLiteDatabase db, int userId) {
        List<SyncData.PlanRecipe> planRecipes = new ArrayList<>();
        // Only rows of plans owned by userId; deleted rows are kept so removals reach the server.
        try (Cursor c = db.rawQuery("SELECT * FROM plan_recipe WHERE synced = 0"
                + " AND plan_id IN (SELECT _id FROM plan WHERE user_id = ?)", new String[]{String.valueOf(userId)})) {
            while (c.moveToNext()) {
                SyncData.PlanRecipe planRecipe = new SyncData.PlanRecipe();
                planRecipe.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                planRecipe.planId = c.getInt(c.getColumnIndexOrThrow("plan_id"));
                planRecipe.recipeId = c.getInt(c.getColumnIndexOrThrow("recipe_id"));
                planRecipe.day = c.getInt(c.getColumnIndexOrThrow("day"));
                planRecipe.meal = c.getInt(c.getColumnIndexOrThrow("meal"));
                planRecipe.multiplier = c.getFloat(c.getColumnIndexOrThrow("multiplier"));
                planRecipe.manualIngredients = c.getInt(c.getColumnIndexOrThrow("manual_ingredients")) != 0;
                planRecipe.deleted = c.getInt(c.getColumnIndexOrThrow("deleted")) != 0;
                planRecipes.add(planRecipe);
            }
        }
        return planRecipes;
    }

    /**
     * Marks every row of the user's plans as synced, not just the rows getUnsyncList returned.
     */
    public void markSynced(SQLiteDatabase db, int userId) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        db.update("plan_recipe", values, "plan_id IN (SELECT _id FROM plan WHERE user_id = ?)", new String[]{String.valueOf(userId)});
    }

    private static ContentValues deletedValues() {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("synced", 0);
        return values;
    }

    private static List<PlanRecipe> getPlanRecipes(SQLiteDatabase db, String where, String... args) {
        List<PlanRecipe> planRecipes = new ArrayList<>();
        // where is appended after "deleted = 0 AND", so it must be a bare condition, optionally
        // ending in ORDER BY; its ? marks bind to args in order.
        try (Cursor c = db.rawQuery("SELECT * FROM plan_recipe WHERE deleted = 0 AND " + where, args)) {
            while (c.moveToNext()) {
                PlanRecipe planRecipe = new PlanRecipe();
                planRecipe.set_id(c.getInt(c.getColumnIndexOrThrow("_id")));
                planRecipe.setPlanId(c.getInt(c.getColumnIndexOrThrow("plan_id")));
                planRecipe.setRecipeId(c.getInt(c.getColumnIndexOrThrow("recipe_id")));
                planRecipe.setDay(c.getInt(c.getColumnIndexOrThrow("day")));
                planRecipe.setMeal(c.getInt(c.getColumnIndexOrThrow("meal")));
                planRecipe.setMultiplier(c.getFloat(c.getColumnIndexOrThrow("multiplier")));
                planRecipe.setManualIngredients(c.getInt(c.getColumnIndexOrThrow("manual_ingredients")) != 0);
                planRecipe.setImagePath(c.getString(c.getColumnIndexOrThrow("image_path")));
                planRecipes.add(planRecipe);
            }
        }
        return planRecipes;
    }
}
