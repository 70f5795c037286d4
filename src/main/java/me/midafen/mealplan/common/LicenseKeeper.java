/*
 * Reads and writes the subscription state in the shared preferences file through one instance.
 * Each getInstance call replaces that instance's context with the application context.
 * updateSubscriptionState writes the pro flag, the ad flag and the start and end times in one
 * edit. isPro combines the flag with the end time, and showAd reads the stored ad flag only for
 * pro users.
 */
package me.midafen.mealplan.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The licence state: pro while a subscription or licence is stored whose end date has not passed.
 * A fresh install is not pro and shows ads. The dates stay stored after the end.
 */
public class LicenseKeeper {
    private static LicenseKeeper instance;
    private Context context;

    private LicenseKeeper(Context context) {
        this.context = context;
    }

    public static synchronized LicenseKeeper getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseKeeper(context);
        }
        // Keeping the application context stops the singleton from holding on to an Activity that
        // a caller passed in.
        instance.context = context.getApplicationContext();
        return instance;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);
    }

    public boolean isPro() {
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean("me.midafen.mealplan.common.SUBSCRIPTION_PRO", false)
                && System.currentTimeMillis() < preferences.getLong("me.midafen.mealplan.common.SUBSCRIPTION_END_DATE", 0);
    }

    public boolean showAd() {
        // Non-pro users always see ads. A pro user sees them unless the flag was stored as false;
        // the flag reads true when it was never written.
        return !isPro() || getPreferences().getBoolean("me.midafen.mealplan.common.SUBSCRIPTION_SHOW_AD", true);
    }

    public void updateSubscriptionState(boolean pro, boolean showAd, long start, long end) {
        getPreferences().edit()
                .putBoolean("me.midafen.mealplan.common.SUBSCRIPTION_PRO", pro)
                .putBoolean("me.midafen.mealplan.common.SUBSCRIPTION_SHOW_AD", showAd)
                .putLong("me.midafen.mealplan.common.SUBSCRIPTION_START_DATE", start)
                .putLong("me.midafen.mealplan.common.SUBSCRIPTION_END_DATE", end)
                .apply();
    }
}
