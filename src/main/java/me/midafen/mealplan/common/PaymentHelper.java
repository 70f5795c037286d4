/*
 * Maps store SKUs to purchase lengths in months, and turns a purchase time into a Period by adding
 * those months on a Calendar. getPaymentsExpireTimestamp asks the Play Billing client for
 * subscriptions first. Only when none is active does it ask for one-time purchases, and it reports
 * the first active purchase it finds to the handler. Finding an active purchase also stores its
 * SKU in the preferences file. setSinglePurchased writes a separate flag to the same file.
 */
package me.midafen.mealplan.common;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.Calendar;
import java.util.List;

/**
 * The purchases: the period each SKU buys, and the active purchase of the store account if there is one.
 */
public class PaymentHelper {

    public interface PaymentExpireHandler {
        /** Called on the main thread with the active purchase's period, or null when there is none. */
        void onResult(Period period);
    }

    public static class Period {
        public long purchaseTimeMillis;
        public long expireTimeMillis;
    }

    public static class PurchaseData {
        public String price;
        public long priceMicros;
        public String period;
        public String currency;
    }

    /** Months bought by each SKU: the subscriptions and the one-time purchases (a year); 0 for others. */
    private static int getMonths(String sku) {
        switch (sku) {
            case "pro2":
                return 1;
            case "pro2_q":
                return 3;
            case "pro2_y":
            case "pro_onetime":
            case "pro_onetime_50":
                return 12;
        }
        return 0;
    }

    private static Period getPeriod(long start, int months) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start);
        // Adding Calendar.MONTH keeps the day of month where it can and clamps it otherwise, so
        // the 31st plus one month lands on the last day of a shorter month.
        end.add(Calendar.MONTH, months);
        Period period = new Period();
        period.purchaseTimeMillis = start;
        period.expireTimeMillis = end.getTimeInMillis();
        return period;
    }

    public static Period getPeriodFromNow(String sku) {
        return getPeriodFromNow(getMonths(sku));
    }

    public static Period getPeriodFromNow(int months) {
        return getPeriod(System.currentTimeMillis(), months);
    }

    public static void setSinglePurchased(Context context, boolean purchased) {
        context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("me.midafen.mealplan.common.SINGLE_PURCHASED", purchased).apply();
    }

    public static void getPaymentsExpireTimestamp(final Context context, final BillingClient billingClient,
                                                  final PaymentExpireHandler handler) {
        // The in-app query is made only from this callback and only when no subscription is
        // active. In both branches the handler is called once per call.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> subscriptions) {
                final Period period = findActive(context, subscriptions);
                if (period != null) {
                    handler.onResult(period);
                    return;
                }
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        handler.onResult(findActive(context, purchases));
                    }
                });
            }
        });
    }

    /** The period of the first paid purchase that has not expired yet; its SKU becomes the active one. */
    private static Period findActive(Context context, List<Purchase> purchases) {
        // A null list from the query counts as no purchase.
        if (purchases == null) {
            return null;
        }
        for (Purchase purchase : purchases) {
            // Purchases that are not in the PURCHASED state, such as pending ones, are skipped.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // A purchase may list several SKUs, and the first one whose period is still running
            // wins.
            for (String sku : purchase.getSkus()) {
                // An unknown SKU gives 0 months, so its expire time equals its purchase time and
                // the check below fails for any purchase made in the past.
                Period period = getPeriod(purchase.getPurchaseTime(), getMonths(sku));
                // A "pro2_q" bought at time T runs to T plus three calendar months. Before then it
                // is returned; after that the loop moves on.
                if (period.expireTimeMillis > System.currentTimeMillis()) {
                    context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE).edit()
                            .putString("me.midafen.mealplan.common.SUBSCRIPTION_SKU", sku).apply();
                    return period;
                }
            }
        }
        return null;
    }
}
