/*
 * Keeps a user's favourite plans in favourite_plan with two flags: deleted marks a removal and
 * synced tells whether the row has been sent. Reads through getFavourites skip deleted rows, while
 * getUnsyncList returns every row with synced = 0, additions and removals alike. After a sync,
 * markSynced sets synced = 1 on all of that user's rows. Removing only flags a row, so the deleted
 * row stays in the table and still takes part in sync.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.user.FavouritePlan;
import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * The favourite plans, one row per plan; a removed favourite stays as a deleted row until it is synced.
 */
public class FavouritePlanTable {

    /**
     * No where clause: every row in the table is handed to newUserId.
     */
    public void updateUserId(SQLiteDatabase db, int newUserId) {
        ContentValues values = new ContentValues();
        values.put("user_id", newUserId);
        db.update("favourite_plan", values, null, null);
    }

    public Integer getMealPlanCount(SQLiteDatabase db, int userId) {
        // COUNT(*) always yields exactly one row, so moveToFirst needs no check; rows flagged
        // deleted are not counted.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM favourite_plan WHERE user_id = ? AND deleted = 0",
                new String[]{String.valueOf(userId)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    public List<FavouritePlan> getPlansByUserIds(SQLiteDatabase db, int userId) {
        return getFavourites(db, "user_id = ?", userId);
    }

    public FavouritePlan getFavouriteMealPlanById(SQLiteDatabase db, int planId) {
        List<FavouritePlan> favourites = getFavourites(db, "plan_id = ?", planId);
        // Returns the first live row in insertion order, or null when the plan is not a favourite
        // or only a deleted row is left for it.
        return favourites.isEmpty() ? null : favourites.get(0);
    }

    public void removeFavouriteMealPlanById(SQLiteDatabase db, int planId) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        // Clearing synced puts the removal into getUnsyncList on the next sync; the row itself is
        // not deleted.
        values.put("synced", 0);
        db.update("favourite_plan", values, "plan_id = ?", new String[]{String.valueOf(planId)});
    }

    public void addFavouriteMealPlanById(SQLiteDatabase db, int planId, int userId) {
        // The third argument is the synced flag (getFavourites fills it from the synced column),
        // so a new favourite starts unsynced and is queued for the next sync.
        insert(db, new FavouritePlan(planId, userId, false));
    }

    public void updatePlanId(SQLiteDatabase db, int oldId, int newId) {
        ContentValues values = new ContentValues();
        values.put("plan_id", newId);
        // Every row with oldId moves to newId; with CONFLICT_REPLACE, a row that would then clash
        // with another on a unique constraint replaces that row instead of making the update fail.
        db.updateWithOnConflict("favourite_plan", values, "plan_id = ?", new String[]{String.valueOf(oldId)},
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SyncData.FavouritePlan> getUnsyncList(SQLiteDatabase db, int userId) {
        List<SyncData.FavouritePlan> favourites = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT plan_id, deleted FROM favourite_plan WHERE user_id = ? AND synced = 0",
                new String[]{String.valueOf(userId)})) {
            while (c.moveToNext()) {
                SyncData.FavouritePlan favourite = new SyncData.FavouritePlan();
                favourite.planId = c.getInt(0);
                // deleted is carried with each entry, so removals are reported alongside
                // additions.
                favourite.deleted = c.getInt(1) != 0;
                favourites.add(favourite);
            }
        }
        return favourites;
    }

    public void insert(SQLiteDatabase db, FavouritePlan favourite) {
        ContentValues values = new ContentValues();
        values.put("plan_id", favourite.getPlanId());
        values.put("user_id", favourite.getUserId());
        values.put("synced", favourite.isSynced() ? 1 : 0);
        values.put("deleted", favourite.isDeleted() ? 1 : 0);
        // If the new row clashes with an existing one on a unique constraint, for example a
        // favourite flagged deleted and now added again, the old row is replaced, flags included,
        // instead of the insert failing.
        db.insertWithOnConflict("favourite_plan", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void markSynced(SQLiteDatabase db, int userId) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // Flags all of the user's rows, deleted ones too; those deleted rows remain in the table
        // afterwards.
        db.update("favourite_plan", values, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    private static List<FavouritePlan> getFavourites(SQLiteDatabase db, String where, int arg) {
        List<FavouritePlan> favourites = new ArrayList<>();
        // where is pasted into the SQL, so only fixed fragments with a single placeholder fit
        // here, while arg is bound. ORDER BY rowid returns rows in insertion order.
        try (Cursor c = db.rawQuery("SELECT plan_id, user_id, synced FROM favourite_plan WHERE deleted = 0 AND " + where
                + " ORDER BY rowid", new String[]{String.valueOf(arg)})) {
            while (c.moveToNext()) {
                favourites.add(new FavouritePlan(c.getInt(0), c.getInt(1), c.getInt(2) != 0));
            }
        }
        return favourites;
    }
}
