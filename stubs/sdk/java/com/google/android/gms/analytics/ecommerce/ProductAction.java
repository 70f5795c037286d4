package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for Google Analytics v4 (no served version runs beside Firebase here): only the members the app calls.
 * The builders build the hit's parameter map; a tracker keeps the last hit it was sent.
 */
public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";
    private final Map<String, String> fields = new HashMap<>();

    public ProductAction(String action) {
        fields.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        fields.put("&ti", transactionId);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        fields.put("&tr", String.valueOf(revenue));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
