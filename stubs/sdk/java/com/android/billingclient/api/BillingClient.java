package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/*
 * Stand-in for Google Play Billing (the billing service cannot run here): only the members the app calls.
 * It connects, answers SKU queries from its own price table, and keeps the purchases of the store account
 * (one per application). A billing flow ends cancelled, so the app stays unpaid, unless a test has called
 * approveNextPurchase() (a paid purchase) or holdNextPurchasePending() (a purchase not paid yet). Listeners are
 * called on the main thread, as the real library does.
 */
public class BillingClient {
    private static final List<SkuDetails> PRICES = Arrays.asList(
            new SkuDetails("pro2", SkuType.SUBS, "Meal Plan Pro (1 month)", 2990000, "P1M"),
            new SkuDetails("pro2_q", SkuType.SUBS, "Meal Plan Pro (3 months)", 6990000, "P3M"),
            new SkuDetails("pro2_y", SkuType.SUBS, "Meal Plan Pro (1 year)", 19990000, "P1Y"),
            new SkuDetails("pro_onetime", SkuType.INAPP, "Meal Plan Pro", 29990000, ""),
            new SkuDetails("pro_onetime_50", SkuType.INAPP, "Meal Plan Pro (-50%)", 14990000, ""));
    private static final Map<Context, List<Purchase>> accounts = new WeakHashMap<>();
    /** The state of the purchase the next billing flow makes; 0: none, the flow is cancelled. */
    private static int nextState;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Purchase> purchases;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        synchronized (accounts) {
            Context application = context.getApplicationContext();
            if (!accounts.containsKey(application)) {
                accounts.put(application, new ArrayList<Purchase>());
            }
            purchases = accounts.get(application);
        }
        this.listener = listener;
    }

    /**
     * For tests only: the next billing flow ends in an approved purchase instead of being cancelled.
     */
    public static synchronized void approveNextPurchase() {
        nextState = Purchase.PurchaseState.PURCHASED;
    }

    /**
     * For tests only: the next billing flow ends in a purchase that is pending, bought but not paid.
     */
    public static synchronized void holdNextPurchasePending() {
        nextState = Purchase.PurchaseState.PENDING;
    }

    private static synchronized int takeNextState() {
        int state = nextState;
        nextState = 0;
        return state;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : PRICES) {
            if (details.getType().equals(params.type) && params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        final int code = connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(code), code == BillingResponseCode.OK ? found : null);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final List<Purchase> bought = new ArrayList<>();
        int state = takeNextState();
        if (state != 0) {
            SkuDetails details = params.skuDetails;
            Purchase purchase = new Purchase(details.getSku(), details.getType(), "GPA." + UUID.randomUUID(),
                    UUID.randomUUID().toString(), System.currentTimeMillis(), state);
            synchronized (accounts) {
                purchases.add(purchase);
            }
            bought.add(purchase);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> found = new ArrayList<>();
        synchronized (accounts) {
            for (Purchase purchase : purchases) {
                if (purchase.type.equals(skuType)) {
                    found.add(purchase);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        synchronized (accounts) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static class SkuType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";
    }

    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }
}
