package me.midafen.mealplan.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the prompts around the app are due: the remove-ads button at most once a day, the rate prompt once
 * after three days of use, the share prompt once after a week unless the app was shared already.
 */
public class AppRunsCounter {
    private static final long DAY = 86400000L;

    private static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);
        if (!preferences.contains("me.midafen.mealplan.common.FIRST_RUN")) {
            preferences.edit().putLong("me.midafen.mealplan.common.FIRST_RUN", System.currentTimeMillis()).apply();
        }
        return preferences;
    }

    private static long daysOfUse(SharedPreferences preferences) {
        return (System.currentTimeMillis() - preferences.getLong("me.midafen.mealplan.common.FIRST_RUN", 0)) / DAY;
    }

    /** True when the flag is not set yet and the condition holds; then the flag is set. */
    private static boolean once(SharedPreferences preferences, String flag, boolean condition) {
        if (!condition || preferences.getBoolean(flag, false)) {
            return false;
        }
        preferences.edit().putBoolean(flag, true).apply();
        return true;
    }

    public static boolean needShowRemoveAdButton(Context context) {
        SharedPreferences preferences = getPreferences(context);
        long now = System.currentTimeMillis();
        if (now - preferences.getLong("me.midafen.mealplan.common.REMOVE_AD_SHOWN", 0) < DAY) {
            return false;
        }
        preferences.edit().putLong("me.midafen.mealplan.common.REMOVE_AD_SHOWN", now).apply();
        return true;
    }

    public static boolean needShowRate(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return once(preferences, "me.midafen.mealplan.common.RATE_SHOWN", daysOfUse(preferences) >= 3);
    }

    public static boolean needShowShare(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return once(preferences, "me.midafen.mealplan.common.SHARE_SHOWN", daysOfUse(preferences) >= 7);
    }

    public static void setAppShared(Context context) {
        getPreferences(context).edit().putBoolean("me.midafen.mealplan.common.SHARE_SHOWN", true).apply();
    }
}
