/*
 * Keeps the device's user row. insertUser deletes every row before inserting, so the table holds
 * one user, which getUser reads back. update, setCurrentMealPlan and removeCurrentMealPlan change
 * the row matching the id, while removeAuthData clears the token on every row.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import me.midafen.mealplan.db.entity.user.User;

/**
 * The one user of this device: inserting a user replaces the one before.
 */
public class UserTable {

    public void insertUser(SQLiteDatabase db, User user) {
        // Deleting first keeps at most one row in the table, so getUser's LIMIT 1 reads the user
        // inserted last.
        db.delete("user", null, null);
        db.insert("user", null, toValues(user));
    }

    public void update(SQLiteDatabase db, User user) {
        db.update("user", toValues(user), "_id = ?", new String[]{String.valueOf(user.get_id())});
    }

    public User getUser(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT _id, username, email, token, current_plan_id FROM user LIMIT 1", null)) {
            // Returns null when no user is stored.
            return c.moveToFirst() ? new User(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)) : null;
        }
    }

    public void removeAuthData(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.putNull("token");
        // Only the token is cleared; the id, name, email and current plan stay.
        db.update("user", values, null, null);
    }

    public void removeCurrentMealPlan(SQLiteDatabase db, int userId) {
        // Writes 0 as current_plan_id, the value that here means the user has no current plan.
        setCurrentMealPlan(db, 0, userId);
    }

    public void setCurrentMealPlan(SQLiteDatabase db, int planId, int userId) {
        ContentValues values = new ContentValues();
        values.put("current_plan_id", planId);
        db.update("user", values, "_id = ?", new String[]{String.valueOf(userId)});
    }

    private static ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put("_id", user.get_id());
        values.put("username", user.getUsername());
        values.put("email", user.getEmail());
        values.put("token", user.getToken());
        values.put("current_plan_id", user.getCurrentPlanId());
        return values;
    }
}
