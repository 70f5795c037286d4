/*
 * Gives typed access to the shared preferences file through one instance built from the
 * application context. Each getter returns the given default when the key is absent. Each setter
 * writes with apply, which updates the in-memory values at once and the disk later.
 */
package me.midafen.mealplan.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings (units, allergies, people count, filters...), kept in the app's preferences file.
 */
public class SettingsWrapper {
    private static SettingsWrapper instance;
    private final SharedPreferences preferences;

    private SettingsWrapper(Context context) {
        preferences = context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsWrapper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and later calls ignore theirs. This still
            // reaches the same file, since the application context is used.
            instance = new SettingsWrapper(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
