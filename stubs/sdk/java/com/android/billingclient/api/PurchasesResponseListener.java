package com.android.billingclient.api;

import java.util.List;

/*
 * Stand-in for Google Play Billing (the billing service cannot run here): only the members the app calls.
 */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
