package me.midafen.mealplan.ui;

import android.app.Activity;
import android.content.Context;

import me.midafen.mealplan.common.FeatureUnlockHelper;

/**
 * Picks the purchase screen: the one-time purchase while the coupon code has it unlocked, otherwise the subscriptions.
 */
public class PurchaseActivityProvider {

    public static Class<? extends Activity> purchaseActivityClass(Context context) {
        if (FeatureUnlockHelper.getInstance().isFeatureUnlocked(FeatureUnlockHelper.SINGLE_PURCHASE, context)) {
            return SinglePurchaseActivity.class;
        }
        return PurchaseActivity.class;
    }
}
