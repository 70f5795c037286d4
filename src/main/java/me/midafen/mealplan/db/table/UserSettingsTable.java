/*
 * Stores per-user key/value settings with a synced flag used by the sync round. Values written
 * through the three-argument insert are flagged unsynced, getUnsyncList collects them as SyncData
 * values to send, and markSynced then sets the flag on the user's rows. The UserSettings overload
 * keeps whatever flag the object carries.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.user.UserSettings;
import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * The synced settings of the users, one value per user and key.
 */
public class UserSettingsTable {

    /**
     * With no where clause, this rewrites user_id on every row. CONFLICT_REPLACE makes a row that
     * clashes with an existing one replace it instead of failing the update.
     */
    public void updateUserId(SQLiteDatabase db, int newUserId) {
        ContentValues values = new ContentValues();
        values.put("user_id", newUserId);
        db.updateWithOnConflict("user_settings", values, null, null, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A value set on this device is saved as unsynced, so the next getUnsyncList picks it up.
     */
    public void insert(SQLiteDatabase db, int userId, String key, String value) {
        insert(db, userId, key, value, false);
    }

    public void insert(SQLiteDatabase db, UserSettings settings) {
        insert(db, settings.getUserId(), settings.getKey(), settings.getValue(), settings.isSynced());
    }

    public String get(SQLiteDatabase db, int userId, String key) {
        try (Cursor c = db.rawQuery("SELECT value FROM user_settings WHERE user_id = ? AND key = ?",
                new String[]{String.valueOf(userId), key})) {
            // Returns null when the user has no value for the key.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public List<SyncData.UserSettingValue> getUnsyncList(SQLiteDatabase db, int userId) {
        List<SyncData.UserSettingValue> settings = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT key, value FROM user_settings WHERE user_id = ? AND synced = 0",
                new String[]{String.valueOf(userId)})) {
            while (c.moveToNext()) {
                SyncData.UserSettingValue setting = new SyncData.UserSettingValue();
                setting.key = c.getString(0);
                setting.value = c.getString(1);
                settings.add(setting);
            }
        }
        return settings;
    }

    /**
     * Sets the flag on every row of the user, including any row written after getUnsyncList ran.
     */
    public void markSynced(SQLiteDatabase db, int userId) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        db.update("user_settings", values, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    private static void insert(SQLiteDatabase db, int userId, String key, String value, boolean synced) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("key", key);
        values.put("value", value);
        values.put("synced", synced ? 1 : 0);
        // CONFLICT_REPLACE replaces a conflicting row instead of failing the insert, so writing a
        // key again overwrites the stored value and flag wherever the schema holds user and key
        // unique.
        db.insertWithOnConflict("user_settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
