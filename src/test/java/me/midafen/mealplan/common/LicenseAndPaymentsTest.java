/*
 * Checks how the licence singleton turns subscription updates into pro status and ad visibility,
 * and how the unlock helper grants a feature for a number of days. Both tests use the app's
 * private preferences file, and the licence test reads the stored start and end dates back from
 * it.
 */
package me.midafen.mealplan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseAndPaymentsTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences =
            context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);

    @Test
    public void licenceStates() {
        LicenseKeeper keeper = LicenseKeeper.getInstance(context);
        assertFalse(keeper.isPro());
        assertTrue(keeper.showAd());

        long now = System.currentTimeMillis();
        keeper.updateSubscriptionState(true, false, now, now + 30 * DAY);
        assertTrue(keeper.isPro());
        assertFalse(keeper.showAd());

        // Only the second flag changes here, yet ads come back while pro stays on, so showAd is
        // not simply the inverse of isPro.
        keeper.updateSubscriptionState(true, true, now, now + 30 * DAY);
        assertTrue(keeper.isPro());
        assertTrue(keeper.showAd());

        // With the end date a day in the past, pro is off even though the first flag is true, and
        // the dates are still written to preferences.
        keeper.updateSubscriptionState(true, false, now - 60 * DAY, now - DAY);
        assertFalse(keeper.isPro());
        assertTrue(keeper.showAd());
        assertEquals(now - DAY, preferences.getLong("me.midafen.mealplan.common.SUBSCRIPTION_END_DATE", 0));
        assertEquals(now - 60 * DAY, preferences.getLong("me.midafen.mealplan.common.SUBSCRIPTION_START_DATE", 0));
    }

    @Test
    public void featureUnlockedForDaysExpires() {
        FeatureUnlockHelper helper = FeatureUnlockHelper.getInstance();
        assertFalse(helper.isFeatureUnlocked(FeatureUnlockHelper.SINGLE_PURCHASE, context));
        helper.unlockFeatureForDays(FeatureUnlockHelper.SINGLE_PURCHASE, 7, context);
        assertTrue(helper.isFeatureUnlocked(FeatureUnlockHelper.SINGLE_PURCHASE, context));
        // An unlock applies only to the feature passed in; ALLERGY stays locked.
        assertFalse(helper.isFeatureUnlocked(FeatureUnlockHelper.ALLERGY, context));
        // Unlocking for zero days leaves the feature locked at once, so a later call replaces the
        // earlier seven-day unlock.
        helper.unlockFeatureForDays(FeatureUnlockHelper.SINGLE_PURCHASE, 0, context);
        assertFalse(helper.isFeatureUnlocked(FeatureUnlockHelper.SINGLE_PURCHASE, context));
    }
}
