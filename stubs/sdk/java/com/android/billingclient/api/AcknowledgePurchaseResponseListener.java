package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing (the billing service cannot run here): only the members the app calls.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
