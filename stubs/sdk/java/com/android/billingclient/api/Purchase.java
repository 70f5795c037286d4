/*
 * Keeps fields passed straight to a package-private constructor, unlike the library's Purchase,
 * which parses them from purchase JSON and a signature.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/*
 * Stand-in for Google Play Billing (the billing service cannot run here): only the members the app calls.
 */
public class Purchase {
    private final String sku;
    private final String orderId;
    private final String purchaseToken;
    final String type;
    final long purchaseTime;
    private final int purchaseState;
    boolean acknowledged;

    Purchase(String sku, String type, String orderId, String purchaseToken, long purchaseTime, int purchaseState) {
        this.sku = sku;
        this.type = type;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
