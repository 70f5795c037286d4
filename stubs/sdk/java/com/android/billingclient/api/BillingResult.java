package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing (the billing service cannot run here): only the members the app calls.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
