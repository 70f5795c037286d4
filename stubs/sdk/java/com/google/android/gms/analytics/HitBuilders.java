package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for Google Analytics v4 (no served version runs beside Firebase here): only the members the app calls.
 * The builders build the hit's parameter map; a tracker keeps the last hit it was sent.
 */
public class HitBuilders {
    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<>();
        private int products;
        private int impressions;

        public ScreenViewBuilder() {
            hit.put("&t", "screenview");
        }

        public ScreenViewBuilder addImpression(Product product, String impressionList) {
            impressions++;
            hit.put("&il" + impressions + "nm", impressionList);
            hit.putAll(product.build("&il" + impressions + "pi1"));
            return this;
        }

        public ScreenViewBuilder addProduct(Product product) {
            products++;
            hit.putAll(product.build("&pr" + products));
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            hit.putAll(action.build());
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
