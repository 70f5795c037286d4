/*
 * Records which products were picked for which recipe slot in selected_buy_item, a slot being
 * given either by plan_recipe_id or by recipe, day and meal. Reads return a map from the
 * ingredient id, as a string, to its row, so a caller can look up whether a product is picked.
 * insert writes the new row id back, so update and remove can find the row later, and toValues and
 * getItems share the column list.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import me.midafen.mealplan.db.entity.system.SelectedBuyItem;

/**
 * The ingredients the user chose to buy for the recipes of the current plan.
 */
public class SelectedBuyItemTable {

    /**
     * There is no where clause, so every row in the table is given to newUserId.
     */
    public void updateUserId(SQLiteDatabase db, int newUserId) {
        ContentValues values = new ContentValues();
        values.put("user_id", newUserId);
        db.update("selected_buy_item", values, null, null);
    }

    public Map<String, SelectedBuyItem> getByPlanRecipe(SQLiteDatabase db, int planRecipeId) {
        return getItems(db, "plan_recipe_id = ?", String.valueOf(planRecipeId));
    }

    public Map<String, SelectedBuyItem> getByRecipe(SQLiteDatabase db, int recipeId, int day, int meal) {
        // The recipe, day and meal must all match; the slot's plan_recipe_id is not checked.
        return getItems(db, "recipe_id = ? AND day = ? AND meal = ?",
                String.valueOf(recipeId), String.valueOf(day), String.valueOf(meal));
    }

    public void insert(SQLiteDatabase db, SelectedBuyItem item) {
        // db.insert returns -1 when the row can't be written, and the cast keeps that value in the
        // item's id.
        item.set_id((int) db.insert("selected_buy_item", null, toValues(item)));
    }

    public void remove(SQLiteDatabase db, int id) {
        db.delete("selected_buy_item", "_id = ?", new String[]{String.valueOf(id)});
    }

    public void removeByPlanRecipe(SQLiteDatabase db, int planRecipeId) {
        db.delete("selected_buy_item", "plan_recipe_id = ?", new String[]{String.valueOf(planRecipeId)});
    }

    public void removeByRecipe(SQLiteDatabase db, int recipeId, int day, int meal) {
        // Removes every pick of that recipe, day and meal, whatever its plan_recipe_id.
        db.delete("selected_buy_item", "recipe_id = ? AND day = ? AND meal = ?",
                new String[]{String.valueOf(recipeId), String.valueOf(day), String.valueOf(meal)});
    }

    public void removeAll(SQLiteDatabase db, int userId) {
        db.delete("selected_buy_item", "user_id = ?", new String[]{String.valueOf(userId)});
    }

    public void update(SQLiteDatabase db, SelectedBuyItem item) {
        // toValues leaves _id out, so the row keeps its id and every other column is overwritten.
        db.update("selected_buy_item", toValues(item), "_id = ?", new String[]{String.valueOf(item.get_id())});
    }

    private static ContentValues toValues(SelectedBuyItem item) {
        ContentValues values = new ContentValues();
        values.put("user_id", item.getUserId());
        values.put("plan_recipe_id", item.getPlanRecipeId());
        values.put("recipe_id", item.getRecipeId());
        values.put("day", item.getDay());
        values.put("meal", item.getMeal());
        values.put("ingredient_id", item.getIngredientId());
        return values;
    }

    private static Map<String, SelectedBuyItem> getItems(SQLiteDatabase db, String where, String... args) {
        Map<String, SelectedBuyItem> items = new HashMap<>();
        // where is concatenated into the SQL and must hold exactly as many placeholders as args
        // has values.
        try (Cursor c = db.rawQuery("SELECT _id, user_id, plan_recipe_id, recipe_id, day, meal, ingredient_id"
                + " FROM selected_buy_item WHERE " + where, args)) {
            while (c.moveToNext()) {
                SelectedBuyItem item = new SelectedBuyItem();
                item.set_id(c.getInt(0));
                item.setUserId(c.getInt(1));
                item.setPlanRecipeId(c.getInt(2));
                item.setRecipeId(c.getInt(3));
                item.setDay(c.getInt(4));
                item.setMeal(c.getInt(5));
                item.setIngredientId(c.getInt(6));
                // The key is the ingredient id as text, so id 17 becomes "17"; if two matching
                // rows name the same product, the one read last wins, and with no ORDER BY the
                // read order is left to SQLite.
                items.put(String.valueOf(item.getIngredientId()), item);
            }
        }
        return items;
    }
}
