/*
 * Stores, for each feature name, the time until which that feature is unlocked. The time goes into
 * the shared preferences file under a fixed prefix plus the name.
 */
package me.midafen.mealplan.common;

import android.content.Context;

/**
 * Features unlocked for a number of days, each until its own time.
 */
public class FeatureUnlockHelper {
    public static final String ALLERGY = "ALLERGY";
    public static final String PRICE = "PRICE";
    public static final String SINGLE_PURCHASE = "SINGLE_PURCHASE";
    private static final FeatureUnlockHelper instance = new FeatureUnlockHelper();

    public static FeatureUnlockHelper getInstance() {
        return instance;
    }

    /**
     * A feature is unlocked only while now is before the stored end. A feature never unlocked
     * reads 0, so it counts as locked.
     */
    public boolean isFeatureUnlocked(String feature, Context context) {
        return System.currentTimeMillis() < context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE)
                .getLong("me.midafen.mealplan.common.UNLOCKED_" + feature, 0);
    }

    /**
     * Replaces any earlier end instead of extending it. For example, 7 days sets the end to now
     * plus 7 × 86,400,000 ms.
     */
    public void unlockFeatureForDays(String feature, int days, Context context) {
        context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE).edit()
                .putLong("me.midafen.mealplan.common.UNLOCKED_" + feature, System.currentTimeMillis() + days * 86400000L)
                .apply();
    }
}
