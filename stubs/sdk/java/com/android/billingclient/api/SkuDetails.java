/*
 * Formats prices in US dollars only, unlike the library, which returns the store's localized price
 * and currency code.
 */
package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing (the billing service cannot run here): only the members the app calls.
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final String title;
    private final long priceAmountMicros;
    private final String subscriptionPeriod;

    SkuDetails(String sku, String type, String title, long priceAmountMicros, String subscriptionPeriod) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.priceAmountMicros = priceAmountMicros;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    String getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPrice() {
        return String.format(java.util.Locale.US, "$%.2f", priceAmountMicros / 1000000.0);
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
