/*
 * Reads and writes plan rows. Plans made here get their id from newPlanId, through insert or
 * copyPlanWithName, while server plans come in through insertJsonPlan with the server's id.
 * Renaming or editing a plan clears synced; getUnsyncList gathers a user's unsynced rows,
 * markSynced sets the flag again on all of them, and updatePlanId can then change a row's id.
 * Reads go through getPlan for one full Plan and getSummaries for lists, and getSummaries always
 * skips deleted rows.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.midafen.mealplan.db.entity.system.Plan;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.http.json.PlanJson;
import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * The plan rows: plans from the server (their own id) and plans made here (ids from 1000000 up, clear of the server's).
 */
public class PlanTable {

    /**
     * There is no where clause, so every plan row is moved to newUserId.
     */
    public void updateUserId(SQLiteDatabase db, int newUserId) {
        ContentValues values = new ContentValues();
        values.put("user_id", newUserId);
        db.update("plan", values, null, null);
    }

    public void renameMealPlanById(SQLiteDatabase db, int id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Clearing synced makes getUnsyncList send the new name on the next sync.
        values.put("synced", 0);
        db.update("plan", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public Integer getCount(SQLiteDatabase db, int userId) {
        // Counts only the user's rows with original_plan_id = -1, the same marker getCreatedPlan
        // uses, that are not deleted; COUNT(*) always returns one row.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM plan WHERE user_id = ? AND original_plan_id = -1 AND deleted = 0",
                new String[]{String.valueOf(userId)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    public Plan findLastMealPlanByExactlyName(SQLiteDatabase db, String name) {
        // Among non-deleted rows whose name matches exactly, the highest _id wins: with ids
        // 1000001 and 1000004 both named "Week", 1000004 is returned.
        return getPlan(db, "SELECT * FROM plan WHERE name = ? AND deleted = 0 ORDER BY _id DESC LIMIT 1", name);
    }

    public Plan get(SQLiteDatabase db, int id) {
        // This lookup doesn't filter on deleted; setDeleted in getPlan carries the flag into the
        // result.
        return getPlan(db, "SELECT * FROM plan WHERE _id = ?", String.valueOf(id));
    }

    public PlanSummary getSummary(SQLiteDatabase db, int id) {
        List<PlanSummary> summaries = getSummaries(db, "_id = ?", String.valueOf(id));
        // Returns null when no non-deleted row has this id.
        return summaries.isEmpty() ? null : summaries.get(0);
    }

    public List<PlanSummary> findFavouriteMealPlanByName(SQLiteDatabase db, Set<Integer> ids, String name) {
        // The name is bound as a LIKE pattern wrapped in %, so "soup" matches "Tomato soup"; the
        // ids are pasted into the SQL through RecipeTable.joinIds rather than bound.
        return getSummaries(db, "_id IN (" + RecipeTable.joinIds(ids) + ") AND name LIKE ?", "%" + name + "%");
    }

    public List<PlanSummary> findFavouriteMealPlanListByComplexity(SQLiteDatabase db, Set<Integer> ids, long complexity) {
        // complexity is bound as a string and compared against the column.
        return getSummaries(db, "_id IN (" + RecipeTable.joinIds(ids) + ") AND complexity = ?", String.valueOf(complexity));
    }

    public void copyPlanWithName(SQLiteDatabase db, String name, int planId, int userId) {
        // Copies the source row under a fresh id from newPlanId, with the given name and user,
        // keeps its other columns and resets deleted and synced to 0; when no row has planId, the
        // SELECT is empty and nothing is inserted.
        db.execSQL("INSERT INTO plan (_id, name, user_id, comment, original_plan_id, likes, annotation, paid, next_plan_id,"
                        + " complexity, deleted, synced) SELECT ?, ?, ?, comment, original_plan_id, likes, annotation, paid,"
                        + " next_plan_id, complexity, 0, 0 FROM plan WHERE _id = ?",
                new Object[]{newPlanId(db), name, userId, planId});
    }

    public int insert(SQLiteDatabase db, Plan plan) {
        // The id is computed before the insert, so it is one past the largest _id at that moment,
        // with 1000000 as the lowest value.
        int id = newPlanId(db);
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("name", plan.getName());
        values.put("comment", plan.getComment());
        values.put("user_id", plan.getUserId());
        values.put("original_plan_id", plan.getOriginalPlanId());
        // Only these five columns are set; likes, paid, complexity and the flags take whatever
        // defaults the table defines.
        db.insert("plan", null, values);
        // The new id is written back into plan as well as returned.
        plan.set_id(id);
        return id;
    }

    public void updatePlanNameAndComment(SQLiteDatabase db, long planId, String name, String comment) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("comment", comment);
        values.put("synced", 0);
        db.update("plan", values, "_id = ?", new String[]{String.valueOf(planId)});
    }

    public Plan getCreatedPlan(SQLiteDatabase db) {
        // Returns the newest non-deleted plan with original_plan_id = -1 that has not been synced
        // yet, or null if there is none.
        return getPlan(db, "SELECT * FROM plan WHERE original_plan_id = -1 AND synced = 0 AND deleted = 0"
                + " ORDER BY _id DESC LIMIT 1");
    }

    public void updatePlanId(SQLiteDatabase db, int oldId, int newId) {
        ContentValues values = new ContentValues();
        values.put("_id", newId);
        // Unlike updatePlanId in the other tables, this is a plain update, so no conflicting row
        // is replaced.
        db.update("plan", values, "_id = ?", new String[]{String.valueOf(oldId)});
    }

    public void insertJsonPlan(SQLiteDatabase db, PlanJson planJson, int userId, boolean isNewPlan, int originalPlanId) {
        ContentValues values = new ContentValues();
        values.put("_id", planJson.getId());
        values.put("name", planJson.getName());
        values.put("comment", planJson.getComment());
        values.put("user_id", userId);
        values.put("original_plan_id", originalPlanId);
        // A null likes value is stored as 0, and the same holds for next_plan_id below.
        values.put("likes", planJson.getLikes() != null ? planJson.getLikes() : 0);
        values.put("annotation", planJson.getAnnotation());
        values.put("paid", planJson.isPaid() ? 1 : 0);
        values.put("next_plan_id", planJson.getNextPlanId() != null ? planJson.getNextPlanId() : 0);
        values.put("complexity", planJson.getComplexity());
        // true stores synced = 1, while false stores 0, so getUnsyncList picks that row up.
        values.put("synced", isNewPlan ? 1 : 0);
        // A clash with an existing row on a key replaces that row, and columns not set here, such
        // as deleted, fall back to their defaults.
        db.insertWithOnConflict("plan", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SyncData.Plan> getUnsyncList(SQLiteDatabase db, int userId) {
        List<SyncData.Plan> plans = new ArrayList<>();
        // Deleted rows are included, so deleting a plan is reported just like editing one.
        try (Cursor c = db.rawQuery("SELECT * FROM plan WHERE user_id = ? AND synced = 0", new String[]{String.valueOf(userId)})) {
            while (c.moveToNext()) {
                SyncData.Plan plan = new SyncData.Plan();
                plan.id = c.getInt(c.getColumnIndexOrThrow("_id"));
                plan.originalPlanId = c.getInt(c.getColumnIndexOrThrow("original_plan_id"));
                plan.name = c.getString(c.getColumnIndexOrThrow("name"));
                plan.comment = c.getString(c.getColumnIndexOrThrow("comment"));
                plan.deleted = c.getInt(c.getColumnIndexOrThrow("deleted")) != 0;
                plans.add(plan);
            }
        }
        return plans;
    }

    public void markSynced(SQLiteDatabase db, int userId) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // Marks every row of the user, not just those returned by getUnsyncList.
        db.update("plan", values, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    private static int newPlanId(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT MAX(_id) FROM plan", null)) {
            c.moveToFirst();
            // MAX(_id) + 1, but never below 1000000: a largest id of 42 gives 1000000, and a
            // largest id of 1000005 gives 1000006.
            return Math.max(c.getInt(0) + 1, 1000000);
        }
    }

    private static Plan getPlan(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            if (!c.moveToFirst()) {
                return null;
            }
            Plan plan = new Plan();
            // Columns are looked up by name because of SELECT *; getColumnIndexOrThrow throws
            // IllegalArgumentException when a column is missing.
            plan.set_id(c.getInt(c.getColumnIndexOrThrow("_id")));
            plan.setName(c.getString(c.getColumnIndexOrThrow("name")));
            plan.setComment(c.getString(c.getColumnIndexOrThrow("comment")));
            plan.setUserId(c.getInt(c.getColumnIndexOrThrow("user_id")));
            plan.setOriginalPlanId(c.getInt(c.getColumnIndexOrThrow("original_plan_id")));
            plan.setDeleted(c.getInt(c.getColumnIndexOrThrow("deleted")) != 0);
            return plan;
        }
    }

    private static List<PlanSummary> getSummaries(SQLiteDatabase db, String where, String... args) {
        List<PlanSummary> summaries = new ArrayList<>();
        // where is concatenated after deleted = 0 and gets its values from args; results are in
        // ascending _id order.
        try (Cursor c = db.rawQuery("SELECT * FROM plan WHERE deleted = 0 AND " + where + " ORDER BY _id", args)) {
            while (c.moveToNext()) {
                PlanSummary summary = new PlanSummary();
                summary.set_id(c.getInt(c.getColumnIndexOrThrow("_id")));
                summary.setName(c.getString(c.getColumnIndexOrThrow("name")));
                summary.setLikes(c.getInt(c.getColumnIndexOrThrow("likes")));
                summary.setAnnotation(c.getString(c.getColumnIndexOrThrow("annotation")));
                summary.setPaid(c.getInt(c.getColumnIndexOrThrow("paid")) != 0);
                summary.setOriginalPlanId(c.getInt(c.getColumnIndexOrThrow("original_plan_id")));
                summary.setNextPlanId(c.getInt(c.getColumnIndexOrThrow("next_plan_id")));
                summaries.add(summary);
            }
        }
        return summaries;
    }
}
