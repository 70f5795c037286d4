package me.midafen.mealplan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LicenseAndPaymentsTest {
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

        keeper.updateSubscriptionState(true, true, now, now + 30 * DAY);
        assertTrue(keeper.isPro());
        assertTrue(keeper.showAd());

        keeper.updateSubscriptionState(true, false, now - 60 * DAY, now - DAY);
        assertFalse(keeper.isPro());
        assertTrue(keeper.showAd());
        assertEquals(now - DAY, preferences.getLong("me.midafen.mealplan.common.SUBSCRIPTION_END_DATE", 0));
        assertEquals(now - 60 * DAY, preferences.getLong("me.midafen.mealplan.common.SUBSCRIPTION_START_DATE", 0));
    }

    @Test
    public void periodsOfTheSkus() {
        assertMonths(1, PaymentHelper.getPeriodFromNow("pro2"));
        assertMonths(3, PaymentHelper.getPeriodFromNow("pro2_q"));
        assertMonths(12, PaymentHelper.getPeriodFromNow("pro2_y"));
        assertMonths(12, PaymentHelper.getPeriodFromNow(12));
    }

    private static void assertMonths(int months, PaymentHelper.Period period) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(period.purchaseTimeMillis);
        end.add(Calendar.MONTH, months);
        assertEquals(end.getTimeInMillis(), period.expireTimeMillis);
    }

    @Test
    public void activePurchaseIsFoundOnlyAfterAnApprovedOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BillingClient client = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        List<PaymentHelper.Period> found = new ArrayList<>();
        PaymentHelper.getPaymentsExpireTimestamp(activity, client, found::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        assertNull(found.get(0));

        List<SkuDetails> skus = new ArrayList<>();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList("pro2_q"))
                .setType(BillingClient.SkuType.SUBS).build(), (result, list) -> skus.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient.approveNextPurchase();
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skus.get(0)).build());
        shadowOf(Looper.getMainLooper()).idle();

        PaymentHelper.getPaymentsExpireTimestamp(activity, client, found::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertMonths(3, found.get(1));
        assertEquals("pro2_q", preferences.getString("me.midafen.mealplan.common.SUBSCRIPTION_SKU", null));
    }

    @Test
    public void featureUnlockedForDaysExpires() {
        FeatureUnlockHelper helper = FeatureUnlockHelper.getInstance();
        assertFalse(helper.isFeatureUnlocked(FeatureUnlockHelper.SINGLE_PURCHASE, context));
        helper.unlockFeatureForDays(FeatureUnlockHelper.SINGLE_PURCHASE, 7, context);
        assertTrue(helper.isFeatureUnlocked(FeatureUnlockHelper.SINGLE_PURCHASE, context));
        assertFalse(helper.isFeatureUnlocked(FeatureUnlockHelper.ALLERGY, context));
        helper.unlockFeatureForDays(FeatureUnlockHelper.SINGLE_PURCHASE, 0, context);
        assertFalse(helper.isFeatureUnlocked(FeatureUnlockHelper.SINGLE_PURCHASE, context));
    }

    @Test
    public void rateAfterThreeDaysAndShareAfterAWeekOnlyOnce() {
        assertFalse(AppRunsCounter.needShowRate(context));
        assertFalse(AppRunsCounter.needShowShare(context));

        preferences.edit().putLong("me.midafen.mealplan.common.FIRST_RUN", System.currentTimeMillis() - 4 * DAY).commit();
        assertTrue(AppRunsCounter.needShowRate(context));
        assertFalse(AppRunsCounter.needShowRate(context));
        assertFalse(AppRunsCounter.needShowShare(context));

        preferences.edit().putLong("me.midafen.mealplan.common.FIRST_RUN", System.currentTimeMillis() - 8 * DAY).commit();
        assertTrue(AppRunsCounter.needShowShare(context));
        assertFalse(AppRunsCounter.needShowShare(context));
    }
}
