/*
 * Sells a one-time pro unlock through Google Play Billing and also lets the user unlock pro with a
 * coupon code. onCreate connects the billing client, and once setup finishes it queries both SKUs
 * and shows the discounted price with the full price struck through. The buy button first asks
 * PaymentHelper for an existing payment period and otherwise launches the billing flow, whose
 * result arrives in onPurchasesUpdated. A Google Play purchase and a coupon both end by updating
 * LicenseKeeper, broadcasting an update and closing the screen. The shared fields (SKU details,
 * the chosen SKU and product) are filled asynchronously, and later steps read them.
 */
package me.midafen.mealplan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import me.midafen.mealplan.Application;
import me.midafen.mealplan.R;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.PaymentHelper;
import me.midafen.mealplan.db.entity.user.User;
import me.midafen.mealplan.http.ActivateCouponTask;
import me.midafen.mealplan.http.SubscribeTask;
import me.midafen.mealplan.http.json.CouponJson;
import me.midafen.mealplan.http.json.SubscriptionJson;
import me.midafen.mealplan.ui.custom.ExpandableTextView;

/**
 * The activity is its own PurchasesUpdatedListener, so billing flow results come back to
 * onPurchasesUpdated, and it handles long clicks that open the coupon dialog.
 */
public class SinglePurchaseActivity extends AbstractDrawerActivity implements View.OnLongClickListener, PurchasesUpdatedListener {

    private View updatingPriceView;
    private TextView infoText;
    private View priceView;
    private View strikedPriceView;
    private TextView purchasePrice;
    private TextView strikedPurchasePrice;
    private TextView oneTimePayment;
    private Button purchaseButton;
    private Button closeButton;
    private ExpandableTextView descriptionText;
    private TextView moreText;
    private BillingClient billingClient;
    /**
     * Stays null until the first SKU query result is posted back, and is replaced wholesale each
     * time; buySubscription and onPurchasesUpdated search it by SKU.
     */
    private List<SkuDetails> skuDetailsList;
    /**
     * Set from the query result for "pro_onetime", and kept from an earlier result when a later
     * one lacks that SKU.
     */
    private SkuDetails skuSummaryFull;
    private SkuDetails skuSummaryDiscount;
    /**
     * The SKU actually offered; updateSkuDetails always points it at the discounted entry.
     */
    private SkuDetails skuSummary;

    private Dialog couponDialog;
    private Product productFull = new Product();
    private Product productDiscount = new Product();
    /**
     * Alias of productDiscount after prices load; onPurchasesUpdated reports purchases against it.
     */
    private Product product;
    private final String PURCHASE_SCREEN = "Purchase";

    private Timer discountEndTimer = null;

    private boolean fromDrawer = false;
    private String sourceStat = null;
    /**
     * Starts as the full-price SKU and switches to "pro_onetime_50" once prices load, so a tap
     * before that buys "pro_onetime".
     */
    private String productSku = "pro_onetime";

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so billing
     * callbacks posted through it run on that thread and can touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_purchase);

        // The launching intent tells whether the screen came from the navigation drawer (hides the
        // close button, changes how it finishes) and which flow opened it.
        fromDrawer = getIntent().getBooleanExtra("me.midafen.mealplan.common.FROM_DRAWER", false);
        sourceStat = getIntent().getStringExtra("me.midafen.mealplan.common.PURCHASE_SOURCE");

        // Called before the views are looked up; this is safe because billing callbacks are posted
        // to the handler and only run after onCreate returns on the same thread.
        initBillingService();

        updatingPriceView = findViewById(R.id.updating_price);
        infoText = findViewById(R.id.info_text);
        priceView = findViewById(R.id.price_layout);
        strikedPriceView = findViewById(R.id.purchase_price_striked);

        purchasePrice = findViewById(R.id.purchase_price);
        strikedPurchasePrice = findViewById(R.id.purchase_price_striked_text);
        oneTimePayment = findViewById(R.id.one_time_payment);

        purchaseButton = findViewById(R.id.purchase_buy);
        closeButton = findViewById(R.id.no_thanks);

        descriptionText = findViewById(R.id.description);
        moreText = findViewById(R.id.view_annotation_more);

        initDescription();
        initDrawer(getString(R.string.drawer_subscription));

        initWidgets();
    }

    @Override
    public void onBackPressed() {

        // Opened from the first-start flow, the back key reports RESULT_CANCELED to the caller
        // instead of the default back handling.
        if (sourceStat.equals("Purchased from first start")) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the loading view, then asks Play for details of both in-app SKUs; the reply is handed
     * to updateSkuDetails on the handler's thread.
     */
    private void initPurchaseCost() {
        updatingPriceView.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        List<String> skuList = new ArrayList<>();

        skuList.add("pro_onetime");
        skuList.add("pro_onetime_50");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             final List<SkuDetails> skuDetailsList) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSkuDetails(skuDetailsList);
                    }
                });
            }
        });

    }

    /**
     * Caches the reply, picks out the full and discounted SKUs, fills the analytics products,
     * sends an impression and switches the price area to either prices or an error text.
     */
    private void updateSkuDetails(final List<SkuDetails> skuDetailsList) {

        this.skuDetailsList = skuDetailsList;

        ArrayList<PaymentHelper.PurchaseData> items = new ArrayList<>();

        // A null reply leaves items empty, which shows the connection toast and leaves the
        // previous price views as they were.
        if (skuDetailsList != null) {

            for (SkuDetails skuDetails : skuDetailsList) {

                PaymentHelper.PurchaseData purchaseData = new PaymentHelper.PurchaseData();
                purchaseData.price = skuDetails.getPrice();
                purchaseData.priceMicros = skuDetails.getPriceAmountMicros();
                purchaseData.period = skuDetails.getSubscriptionPeriod();
                purchaseData.currency = skuDetails.getPriceCurrencyCode();

                items.add(purchaseData);

                if (skuDetails.getSku().equals("pro_onetime")) {
                    skuSummaryFull = skuDetails;

                } else if (skuDetails.getSku().equals("pro_onetime_50"))
                    skuSummaryDiscount = skuDetails;
            }
        }

        updatingPriceView.setVisibility(View.GONE);

        if (items.size() == 0) {
            Toast.makeText(SinglePurchaseActivity.this,
                    R.string.error_connecting_with_google_play, Toast.LENGTH_LONG).show();
            return;
        }

        String priceSale = "";
        String priceFull = "";

        if (skuSummaryFull != null) {
            try {
                productFull.setId(skuSummaryFull.getSku());
                productFull.setName(skuSummaryFull.getTitle());
                // Prices come in micros, so 4990000 micros becomes 4.99 for analytics.
                productFull.setPrice(skuSummaryFull.getPriceAmountMicros() / 1000000.0);
                productFull.setQuantity(1);

                priceFull = skuSummaryFull.getPrice();
            } catch (Exception e) {
            }
        }

        if (skuSummaryDiscount != null) {
            try {
                productDiscount.setId(skuSummaryDiscount.getSku());
                productDiscount.setName(skuSummaryDiscount.getTitle());
                productDiscount.setPrice(skuSummaryDiscount.getPriceAmountMicros() / 1000000.0);
                productDiscount.setQuantity(1);

            } catch (Exception e) {
            }
        }

        // The discounted SKU is always the one offered; the full price is used only as the
        // struck-through comparison.
        product = productDiscount;
        skuSummary = skuSummaryDiscount;
        productSku = "pro_onetime_50";

        // If the discounted SKU is missing, priceSale stays empty and the else branch below shows
        // the connection error instead of prices.
        if (skuSummary != null) {

            try {
                priceSale = skuSummaryDiscount.getPrice();

                product.setId(skuSummary.getSku());
                product.setName(skuSummary.getTitle());
                product.setPrice(skuSummary.getPriceAmountMicros() / 1000000.0);
                product.setQuantity(1);

                // Send the impression data with a custom impression list.
                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                        .addImpression(product, PURCHASE_SCREEN);

                Tracker defaultTracker = ((Application) getApplication()).getDefaultTracker();
                defaultTracker.setScreenName(PURCHASE_SCREEN);

                defaultTracker.send(builder.build());

            } catch (Exception error) {
            }
        }

        // Only the discounted price decides which branch shows; priceFull may be empty here if the
        // full SKU was not returned.
        if (priceSale.length() > 0) {
            updatingPriceView.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            purchasePrice.setText(priceSale);
            strikedPriceView.setVisibility(View.VISIBLE);
            strikedPurchasePrice.setText(priceFull);
        } else {
            updatingPriceView.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(getString(R.string.error_connecting_with_google_play));
            priceView.setVisibility(View.GONE);
            strikedPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * enablePendingPurchases is set on the builder, and the listener is this activity, so purchase
     * results arrive in onPurchasesUpdated.
     */
    private void initBillingService() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // initPurchaseCost runs after setup whatever response code setup reported.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initPurchaseCost();
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {

                // A disconnect is only logged; nothing here reconnects.
                Log.d(getClass().getName(), "Billing service disconnected");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing connection opened in onCreate.
        billingClient.endConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The text and the "more" label share one listener, so tapping either toggles the description;
     * it starts collapsed.
     */
    private void initDescription() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionText.toggle();
                moreText.setText(descriptionText.isExpanded()
                        ? R.string.view_meal_plan_annotation_more
                        : R.string.view_meal_plan_annotation_less);
            }
        };
        moreText.setOnClickListener(listener);
        descriptionText.setOnClickListener(listener);

        descriptionText.collapse();
    }

    /**
     * initWidgets runs before the extra is rewritten, and the fromDrawer field is not reread here,
     * so the close button keeps the visibility decided in onCreate.
     */
    @Override
    protected void updateActivityInfo(Bundle extras) {
        initWidgets();

        if(extras != null){
            getIntent().putExtra("me.midafen.mealplan.common.FROM_DRAWER",
                    extras.getBoolean("me.midafen.mealplan.common.FROM_DRAWER", false));
        }else {
            getIntent().putExtra("me.midafen.mealplan.common.FROM_DRAWER", false);
        }
    }

    @Override
    protected void updateToolbar() {
        // The home button shows only when the screen was not opened from the drawer.
        configureHomeButton(!fromDrawer);
    }

    @Override
    protected int getSelectedMenuItemId() {
        return R.id.subscription;
    }

    @Override
    protected void initToolbarButtons() {

    }

    /**
     * Chooses between the "already pro" message and the buy button from LicenseKeeper, and wires
     * the click and long-click listeners.
     */
    private void initWidgets() {

        boolean is_pro = LicenseKeeper.getInstance(getApplicationContext()).isPro();

        if (is_pro) {
            priceView.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(getString(R.string.pro_already_purchased));
            purchaseButton.setVisibility(View.GONE);
        } else {
            purchaseButton.setVisibility(View.VISIBLE);

            final Button button = findViewById(R.id.purchase_buy);
            purchaseButton.setOnClickListener(this);
        }

        // Opened from the drawer, the screen has no close button; the drawer is the way out.
        closeButton.setVisibility(fromDrawer ? View.GONE : View.VISIBLE);
        closeButton.setOnClickListener(this);

        // A long press on the price or the features title opens the coupon dialog; the title is
        // null-checked because it may be absent from the layout.
        findViewById(R.id.purchase_price).setOnLongClickListener(this);

        TextView featuresTitle = findViewById(R.id.pro_features_title);
        if (featuresTitle != null) {
            featuresTitle.setOnLongClickListener(this);
        }
    }

    /**
     * Routes clicks from the coupon dialog's done button, the close button and the buy button,
     * then always passes the click to the superclass.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dialog_coupon_done:
                EditText editCoupon = couponDialog.findViewById(R.id.dialog_coupon_value);
                activateCoupon(editCoupon.getText().toString());
                break;
            case R.id.no_thanks:
                // "No thanks" reports RESULT_OK, the same result a finished purchase reports.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.purchase_buy:
                buySubscription(productSku);
                break;
        }

        super.onClick(v);
    }

    /**
     * A non-null period from PaymentHelper counts as an existing purchase and is confirmed without
     * opening Play. Otherwise the billing flow is launched for each cached entry whose SKU
     * matches. If no entry matches, nothing is launched.
     */
    private void buySubscription(final String sku) {

        PaymentHelper.getPaymentsExpireTimestamp(SinglePurchaseActivity.this, billingClient, new PaymentHelper.PaymentExpireHandler() {
            @Override
            public void onResult(PaymentHelper.Period result) {
                if (result != null) {
                    subscriptionConfirmed(result);
                } else {

                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails.getSku().equals(sku)) {

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            billingClient.launchBillingFlow(SinglePurchaseActivity.this, flowParams);
                        }
                    }
                }
            }
        });

    }


    /**
     * Confirms pro: shows a toast, logs the event, then sends the subscription to the server. When
     * the task completes, LicenseKeeper is marked pro with ads off for the given start and end,
     * whatever integer result the task returns, and the screen closes.
     */
    private void subscriptionConfirmed(PaymentHelper.Period result) {

        Toast.makeText(getApplicationContext(), getString(R.string.pro_purchased), Toast.LENGTH_LONG).show();

        trackEvent("User subscribed successfully");

        final SubscriptionJson subscription = getSubscriptionJson(result);

        SubscribeTask task = new SubscribeTask(this) {
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                LicenseKeeper.getInstance(SinglePurchaseActivity.this)
                        .updateSubscriptionState(
                                true, false, subscription.getStart(), subscription.getEnd());

                completePurchase();
            }
        };

        task.runTask(subscription);
    }

    /**
     * Tells other screens to refresh through the local broadcast, then leaves. From the drawer it
     * goes through onBackPressed, so the sourceStat check there still applies.
     */
    private void completePurchase() {

        localBroadcastManager.sendBroadcast(new Intent("me.midafen.mealplan.common.UPDATE_ALL"));

        if (fromDrawer) {
            onBackPressed();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Builds the server record from the current user and the period. The identifier is the email
     * when it contains "@", otherwise the username if set, otherwise the email as it is. For
     * example, an email without "@" and username "cook42" gives "cook42".
     */
    private SubscriptionJson getSubscriptionJson(PaymentHelper.Period result) {
        SubscriptionJson subscription = new SubscriptionJson();
        User user = storage.getCurrentUser();

        String email = user.getEmail();

        if (email != null && email.contains("@")) {
            subscription.setIdentifier(email);
        } else if (user.getUsername() != null) {
            subscription.setIdentifier(user.getUsername());
        } else {
            subscription.setIdentifier(email);
        }

        // A one-time purchase is sent with ads off and as non-recurring.
        subscription.setShow_ad(0);
        subscription.setStart(result.purchaseTimeMillis);
        subscription.setEnd(result.expireTimeMillis);
        subscription.setRecurring(false);

        return subscription;
    }

    /**
     * Sends the code upper-cased (" abc1" becomes " ABC1"; spaces are kept) with the same
     * identifier rule as getSubscriptionJson. Empty input is ignored without feedback.
     */
    private void activateCoupon(String value) {

        if (value.length() == 0) return;

        CouponJson coupon = new CouponJson();
        coupon.setValue(value.toUpperCase());

        User user = storage.getCurrentUser();
        String email = user.getEmail();

        if (email != null && email.contains("@")) {
            coupon.setIdentifier(email);
        } else if (user.getUsername() != null) {
            coupon.setIdentifier(user.getUsername());
        } else {
            coupon.setIdentifier(email);
        }

        ActivateCouponTask task = new ActivateCouponTask(this) {
            @Override
            protected void onPostExecute(CouponJson couponJson) {
                super.onPostExecute(couponJson);

                // Hides the keyboard and closes the dialog before reading the result. A failing
                // dismiss is only printed, so the result is still handled.
                View view = couponDialog.findViewById(R.id.dialog_coupon_value);
                hideKeyboardEditText((EditText) view);
                try {
                    couponDialog.dismiss();
                } catch (Exception error) {
                    error.printStackTrace();
                }

                // The server's status comes back in the identifier field. Only these five values
                // have a reaction; any other value does nothing.
                switch (couponJson.getIdentifier()) {
                    case "OK":
                        Toast.makeText(getApplicationContext(), getString(R.string.pro_purchased), Toast.LENGTH_LONG).show();

                        trackEvent("Promo-code activated");

                        // The coupon's duration counts in calendar months from now; a duration of
                        // 3 gives an expiry three months ahead.
                        Calendar ca = Calendar.getInstance();
                        ca.setTimeInMillis(System.currentTimeMillis());
                        ca.add(Calendar.MONTH, couponJson.getDuration());

                        LicenseKeeper.getInstance(SinglePurchaseActivity.this).updateSubscriptionState(
                                true, couponJson.getShow_ad() == 1, System.currentTimeMillis(), ca.getTimeInMillis());

                        // completePurchase sends the same broadcast again before closing.
                        localBroadcastManager.sendBroadcast(new Intent("me.midafen.mealplan.common.UPDATE_ALL"));

                        completePurchase();
                        break;
                    case "wrong.time":
                        Toast.makeText(SinglePurchaseActivity.this, getString(R.string.coupon_wrong_time), Toast.LENGTH_LONG).show();
                        break;
                    case "not.found":
                        Toast.makeText(SinglePurchaseActivity.this, getString(R.string.invalid_promo_code), Toast.LENGTH_LONG).show();
                        break;
                    case "already.activated":
                        Toast.makeText(SinglePurchaseActivity.this, getString(R.string.coupon_already_activated), Toast.LENGTH_LONG).show();
                        break;
                    case "internet.error":
                        Toast.makeText(SinglePurchaseActivity.this, getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
                        break;
                }

            }
        };

        task.runTask(coupon);
    }

    /**
     * Both views open the same dialog. It is built on first use and reused afterwards, and it
     * opens with the keyboard already up. Returning true consumes the long press.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.pro_features_title:
            case R.id.purchase_price: {
                if (couponDialog == null)
                    createCouponDialog();

                couponDialog.show();

                View view = couponDialog.findViewById(R.id.dialog_coupon_value);
                showKeyboardEditText((EditText) view);

                return true;
            }
        }

        return false;
    }

    /**
     * Builds the title-less coupon dialog. Its done button goes to onClick, and any editor action
     * on the field submits too. Returning true there consumes the action, so the IME does not
     * handle it further.
     */
    private void createCouponDialog() {
        couponDialog = new Dialog(this);
        couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        couponDialog.setContentView(R.layout.dialog_coupon);

        View view = couponDialog.findViewById(R.id.dialog_coupon_done);
        view.setOnClickListener(this);

        EditText editText = couponDialog.findViewById(R.id.dialog_coupon_value);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                EditText editCoupon = couponDialog.findViewById(R.id.dialog_coupon_value);
                activateCoupon(editCoupon.getText().toString());
                return true;
            }
        });
    }

    /**
     * Only an OK result is processed. A purchased but unacknowledged item is acknowledged, and the
     * reply to that is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                            }
                        });
                    }
                }

                // This SKU loop runs for every purchase in the list, whatever its state.
                List<String> skuList = purchase.getSkus();

                for (String sku : skuList) {

                    // Each SKU marks the single purchase as done and confirms it. The period comes
                    // from PaymentHelper.getPeriodFromNow with 12, not from the purchase itself.
                    PaymentHelper.setSinglePurchased(this, true);

                    subscriptionConfirmed(PaymentHelper.getPeriodFromNow(12));

                    try {
                        // Revenue is looked up from the cached details for the same SKU, and the
                        // hit is tagged with its currency code. Any failure, such as a list that
                        // was never loaded, skips only the analytics.
                        for (SkuDetails details : skuDetailsList) {
                            if (details.getSku().equals(sku)) {
                                // Transaction details.
                                ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE)
                                        .setTransactionId(purchase.getOrderId());
                                action.setTransactionRevenue(details.getPriceAmountMicros() / 1000000.0);

                                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                                        .addProduct(product)
                                        .setProductAction(action);

                                Tracker defaultTracker = ((Application) getApplication()).getDefaultTracker();
                                defaultTracker.setScreenName(PURCHASE_SCREEN);
                                defaultTracker.set("&cu", details.getPriceCurrencyCode());
                                defaultTracker.send(builder.build());
                                break;
                            }
                        }
                    } catch (Exception error) {
                    }
                }

            }
        } else {
            // Handle any other error codes.
            Toast.makeText(SinglePurchaseActivity.this,
                    R.string.error_connecting_with_google_play, Toast.LENGTH_LONG).show();
        }
    }
}
