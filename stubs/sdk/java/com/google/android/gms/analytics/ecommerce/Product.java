package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for Google Analytics v4 (no served version runs beside Firebase here): only the members the app calls.
 * The builders build the hit's parameter map; a tracker keeps the last hit it was sent.
 */
public class Product {
    private final Map<String, String> fields = new HashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", String.valueOf(quantity));
        return this;
    }

    public Map<String, String> build(String prefix) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            result.put(prefix + field.getKey(), field.getValue());
        }
        return result;
    }
}
