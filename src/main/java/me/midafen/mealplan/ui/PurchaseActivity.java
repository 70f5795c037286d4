/*
 * Sells and manages subscriptions for the app's premium tier. It connects to Google Play Billing,
 * loads prices for the offered subscription SKUs and shows either purchase buttons or the
 * remaining time of the active subscription. A completed purchase or a promo code is reported to
 * the server through async tasks, recorded in LicenseKeeper and announced with a local broadcast.
 * Billing callbacks arrive off the UI thread and are re-posted through a Handler before they touch
 * views. The flow runs in a fixed order: connection setup, then the price query, then display, and
 * later purchase confirmation.
 */
package me.midafen.mealplan.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.midafen.mealplan.Application;
import me.midafen.mealplan.R;
import me.midafen.mealplan.common.CommonUtil;
import me.midafen.mealplan.common.FeatureUnlockHelper;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.PaymentHelper;
import me.midafen.mealplan.common.PaymentHelper.PaymentExpireHandler;
import me.midafen.mealplan.common.PaymentHelper.Period;
import me.midafen.mealplan.common.PaymentHelper.PurchaseData;
import me.midafen.mealplan.db.entity.user.User;
import me.midafen.mealplan.http.ActivateCouponTask;
import me.midafen.mealplan.http.CancelSubscriptionTask;
import me.midafen.mealplan.http.SubscribeTask;
import me.midafen.mealplan.http.json.CouponJson;
import me.midafen.mealplan.http.json.SubscriptionJson;
import me.midafen.mealplan.ui.custom.ExpandableTextView;

public class PurchaseActivity extends AbstractDrawerActivity implements View.OnLongClickListener, PurchasesUpdatedListener {

    private static final String PURCHASE_SCREEN = "Purchase";

    /**
     * Taken from the launching intent; completePurchase uses it to choose between onBackPressed
     * and finishing with RESULT_OK.
     */
    private boolean fromDrawer = false;
    /**
     * Analytics label naming where the screen was opened from; the first-start value also controls
     * the close button and the back-press result.
     */
    private String sourceStat = null;

    private Dialog infoDialog;
    private Dialog couponDialog;

    private SharedPreferences sharedPreferences;

    /**
     * Created during construction, so it is bound to the main looper; posted billing callbacks run
     * on the UI thread only after onCreate has returned.
     */
    private Handler handler = new Handler();

    private View updatingPriceView;
    private TextView infoText;

    private View priceView;
    private TextView purchasePriceText;

    private View subscriptionLeftView;
    private TextView subscriptionLeftText;
    private TextView cancelSubscriptionButton;

    /**
     * Shared analytics product. The SKU loop overwrites it on every pass, so it ends up holding
     * the data of the last SKU returned.
     */
    private Product product = new Product();

    private BillingClient billingClient;
    /**
     * Filled by updateSkuDetails; buySubscription and onPurchasesUpdated search it by SKU, so it
     * stays null until the price query has answered.
     */
    private List<SkuDetails> skuDetailsList;

    private Button closeButton;

    private View purchaseBuyWrapper;
    private View purchaseFreeTimeWrapper;

    private View purchaseFreeTime;
    private View purchaseQuestion;
    private View purchaseMonth;
    private View purchaseQuarter;
    private View purchaseYear;

    private ExpandableTextView descriptionText;
    private TextView moreText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        fromDrawer = getIntent().getBooleanExtra("me.midafen.mealplan.common.FROM_DRAWER", false);

        sourceStat = getIntent().getStringExtra("me.midafen.mealplan.common.PURCHASE_SOURCE");

        sharedPreferences = getSharedPreferences(
                "me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);

        // Billing starts before the views below are bound. This works because the setup callback
        // reaches initPurchaseCost through handler.post, which can only run after onCreate
        // finishes.
        initBillingService();

        updatingPriceView = findViewById(R.id.updating_price);

        infoText = (TextView) findViewById(R.id.info_text);

        priceView = findViewById(R.id.price_layout);
        purchasePriceText = (TextView) findViewById(R.id.purchase_price);

        subscriptionLeftView = findViewById(R.id.subscription_left_time_wrapper);
        subscriptionLeftText = (TextView) findViewById(R.id.subscription_left_time);

        cancelSubscriptionButton = (TextView) findViewById(R.id.purchase_cancel_subscription);

        closeButton = (Button) findViewById(R.id.no_thanks);

        purchaseBuyWrapper = findViewById(R.id.purchase_buy_wrapper);
        purchaseFreeTimeWrapper = findViewById(R.id.purchase_free_time_wrapper);

        purchaseFreeTime = findViewById(R.id.purchase_free_time);
        purchaseQuestion = findViewById(R.id.window_purchase_question);

        purchaseMonth = findViewById(R.id.purchase_button_month);
        purchaseQuarter = findViewById(R.id.purchase_button_quarter);
        purchaseYear = findViewById(R.id.purchase_button_year);

        descriptionText = (ExpandableTextView) findViewById(R.id.description);
        moreText = (TextView) findViewById(R.id.view_annotation_more);
        initDescription();

        initDrawer(getString(R.string.drawer_subscription));

        initWidgets();
    }

    @Override
    public void onBackPressed() {
        // From the first-start flow, backing out reports RESULT_CANCELED, while the "no thanks"
        // button reports RESULT_OK; the caller can tell the two apart.
        if (sourceStat.equals("Purchased from first start")) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Play Billing connection that initBillingService opened.
        billingClient.endConnection();
    }

    private void initPurchaseCost() {

        // Only the loading indicator stays visible until updateSkuDetails decides which price
        // block to reveal.
        updatingPriceView.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        purchaseFreeTimeWrapper.setVisibility(View.GONE);
        purchaseBuyWrapper.setVisibility(View.GONE);

        ArrayList<String> skuList = new ArrayList<>();
        // A pro user is shown only the SKU they hold (stored on purchase, "pro2" by default);
        // anyone else gets all three offered periods.
        if (LicenseKeeper.getInstance(this).isPro()) {
            skuList.add(getActiveSubscriptionSku());
        } else {
            skuList.add("pro2");
            skuList.add("pro2_q");
            skuList.add("pro2_y");
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                        // The response listener is not guaranteed to be on the main thread, so the
                        // view work is re-posted to the UI handler.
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
     * Converts Play SKU details into PurchaseData and shows them. It also keeps the list for the
     * buy and purchase callbacks, then sends a screen-view impression.
     */
    private void updateSkuDetails(List<SkuDetails> skuDetailsList) {

        this.skuDetailsList = skuDetailsList;

        ArrayList<PurchaseData> purchaseDataList = new ArrayList<>();
        for (SkuDetails details : skuDetailsList) {
            PurchaseData purchaseData = new PurchaseData();
            purchaseData.price = details.getPrice();
            purchaseData.priceMicros = details.getPriceAmountMicros();
            purchaseData.period = details.getSubscriptionPeriod();
            purchaseData.currency = details.getPriceCurrencyCode();
            purchaseDataList.add(purchaseData);

            product.setId(details.getSku());
            product.setName(details.getTitle());
            // Play reports prices in micros; for example, 4990000 micros becomes 4.99.
            product.setPrice(details.getPriceAmountMicros() / 1000000d);
            product.setQuantity(1);
        }

        updatingPriceView.setVisibility(View.GONE);

        // An empty result leaves every price block hidden and shows only a connection error; no
        // analytics hit is sent.
        if (purchaseDataList.size() == 0) {
            Toast.makeText(this, R.string.error_connecting_with_google_play, Toast.LENGTH_LONG).show();
            return;
        }

        if (LicenseKeeper.getInstance(this).isPro()) {
            // The query for a pro user asked for a single SKU, so its details are expected at
            // index 0.
            PurchaseData purchaseData = purchaseDataList.get(0);

            if (purchaseData.price.length() > 0) {
                priceView.setVisibility(View.VISIBLE);
                // Price plus a period suffix, e.g. "$4.99" followed by the monthly suffix for
                // "P1M".
                purchasePriceText.setText(purchaseData.price + getPeriodString(purchaseData.period));
            } else {
                infoText.setVisibility(View.VISIBLE);
            }
        } else {
            // All three buttons are hidden first and only those whose period came back are shown
            // again, so an SKU missing from the response leaves no stale button.
            purchaseBuyWrapper.setVisibility(View.VISIBLE);
            purchaseMonth.setVisibility(View.GONE);
            purchaseQuarter.setVisibility(View.GONE);
            purchaseYear.setVisibility(View.GONE);

            for (PurchaseData purchaseData : purchaseDataList) {
                // Periods are ISO 8601 durations as reported by Play: P1M, P3M and P1Y.
                if (purchaseData.period.equals("P1M")) {
                    purchaseMonth.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.main_price_month))
                            .setText(formatMonthlyPrice(purchaseData, 1));
                } else if (purchaseData.period.equals("P3M")) {
                    purchaseQuarter.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.upper_text_quarter))
                            .setText(getString(R.string.purchase_button_desc_quarter)
                                    + " (" + purchaseData.price + ")");
                    ((TextView) findViewById(R.id.main_price_quarter))
                            .setText(formatMonthlyPrice(purchaseData, 3) + " ("
                                    + getString(R.string.purchase_button_quarter_economy) + ")");
                } else if (purchaseData.period.equals("P1Y")) {
                    purchaseYear.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.upper_text_year))
                            .setText(getString(R.string.purchase_button_desc_year) + " ("
                                    + purchaseData.price + ")");
                    ((TextView) findViewById(R.id.main_price_year))
                            .setText(formatMonthlyPrice(purchaseData, 12) + " ("
                                    + getString(R.string.purchase_button_year_economy) + ")");
                }
            }
        }

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        builder.addImpression(product, PURCHASE_SCREEN);
        Application application = (Application) getApplication();
        Tracker tracker = application.getDefaultTracker();
        tracker.setScreenName(PURCHASE_SCREEN);
        tracker.send(builder.build());

    }

    /**
     * Maps a Play period to a localized suffix; any other period yields an empty suffix.
     */
    private String getPeriodString(String period) {
        if (period.equals("P1M")) {
            return getString(R.string.purchase_price_month);
        }
        if (period.equals("P3M")) {
            return getString(R.string.purchase_price_quarter);
        }
        if (period.equals("P1Y")) {
            return getString(R.string.purchase_price_year);
        }
        return "";
    }

    // Swaps the numeric part of the localized price for the per-month amount
    private String formatMonthlyPrice(PurchaseData purchaseData, int monthCount) {
        StringBuilder sb = new StringBuilder();
        // Keeps only digits, spaces, commas and dots, isolating the numeric part of a string such
        // as "$29.99" as "29.99", so that it can be replaced while the currency symbol stays in
        // place.
        for (int i = 0; i < purchaseData.price.length(); i++) {
            char c = purchaseData.price.charAt(i);
            if (c == ' ' || c == ',' || c == '.' || Character.isDigit(c)) {
                sb.append(c);
            }
        }
        String symbols = sb.toString().trim();
        // Worked example: 29990000 micros over 3 months gives 9.9966…, and pattern "#.##" formats
        // it as "10". The price "$29.99" therefore becomes "$10" plus the monthly suffix.
        double value = ((double) purchaseData.priceMicros) / 1000000d;
        value /= monthCount;
        // Amounts of 1000 or more are shown as whole numbers with grouping separators; smaller
        // amounts keep up to two decimals, with trailing zeros dropped.
        String pattern = value >= 1000 ? "#,###" : "#.##";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        String formattedValue = decimalFormat.format(value);
        return purchaseData.price.replace(symbols, formattedValue)
                + getString(R.string.purchase_price_month);
    }

    private void initBillingService() {

        // Pending purchases are enabled, and this activity receives purchase results through
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The price query starts whatever the setup result code is; a failed setup ends in
                // an empty or failed SKU response and so in the error toast.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initPurchaseCost();
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(getClass().getName(), "Billing service disconnected");
            }
        });

    }

    private void initDescription() {
        // The text and the "more" label share one listener, so tapping either one toggles the
        // description.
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
        // The description starts collapsed.
        descriptionText.collapse();
    }

    /**
     * Called by the drawer base when the activity is reused. It redraws the widgets and copies the
     * drawer flag into the current intent so that updateToolbar reads the new value.
     */
    @Override
    protected void updateActivityInfo(Bundle extras) {
        initWidgets();

        if (extras != null) {
            getIntent().putExtra("me.midafen.mealplan.common.FROM_DRAWER",
                    extras.getBoolean("me.midafen.mealplan.common.FROM_DRAWER", false));
        } else {
            getIntent().putExtra("me.midafen.mealplan.common.FROM_DRAWER", false);
        }
    }

    @Override
    protected void updateToolbar() {
        // The home/up button is set up only when the screen was not opened from the drawer.
        configureHomeButton(!getIntent().getBooleanExtra("me.midafen.mealplan.common.FROM_DRAWER", false));
    }

    @Override
    protected void initToolbarButtons() {
    }

    @Override
    protected int getSelectedMenuItemId() {
        return R.id.subscription;
    }

    /**
     * Chooses between the active-subscription view and the buy view from LicenseKeeper and the
     * stored subscription dates. Listeners are attached only to the controls that the chosen state
     * uses.
     */
    private void initWidgets() {

        purchaseBuyWrapper.setVisibility(View.GONE);

        if (LicenseKeeper.getInstance(getApplicationContext()).isPro()) {
            // Milliseconds to the stored end date; a missing end date defaults to 0, which gives a
            // negative difference.
            long diff = sharedPreferences.getLong("me.midafen.mealplan.common.SUBSCRIPTION_END_DATE", 0) - System.currentTimeMillis();
            // Integer division truncates; for example, 36 hours left shows as 1 day, and any past
            // end date is clamped to 0 below.
            long daysLeft = (diff / 86400000);
            if (daysLeft < 0)
                daysLeft = 0;

            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.subscription_left_time))
                    .append(' ').append(daysLeft).append(' ');
            // getWordForm picks the plural form of "days" matching the count.
            sb.append(CommonUtil.getWordForm(daysLeft, getString(R.string.days_1),
                    getString(R.string.days_x), getString(R.string.days_0)));
            subscriptionLeftText.setText(sb.toString());
            subscriptionLeftView.setVisibility(View.VISIBLE);
            cancelSubscriptionButton.setVisibility(View.VISIBLE);
            purchaseFreeTimeWrapper.setVisibility(View.GONE);
        } else {

            // The trial explanation is offered only if no subscription start has ever been stored;
            // otherwise its block is hidden.
            if (!sharedPreferences.contains("me.midafen.mealplan.common.SUBSCRIPTION_START_DATE")) {
                purchaseFreeTime.setOnClickListener(this);
                purchaseQuestion.setOnClickListener(this);
            } else {
                purchaseFreeTimeWrapper.setVisibility(View.GONE);
            }
            // A stored end date for a non-pro user means a past subscription has lapsed, so an
            // "over" message is shown without the cancel button.
            if (sharedPreferences.contains("me.midafen.mealplan.common.SUBSCRIPTION_END_DATE")) {
                subscriptionLeftView.setVisibility(View.VISIBLE);
                cancelSubscriptionButton.setVisibility(View.GONE);
                subscriptionLeftText.setText(getString(R.string.subscribe_over));
            } else {
                subscriptionLeftView.setVisibility(View.GONE);
            }

            purchaseMonth.setOnClickListener(this);
            purchaseQuarter.setOnClickListener(this);
            purchaseYear.setOnClickListener(this);
        }

        findViewById(R.id.pro_features_title).setOnLongClickListener(this);
        cancelSubscriptionButton.setOnClickListener(this);
        // The explicit close button exists only for the first-start flow.
        closeButton.setVisibility(sourceStat.equals("Purchased from first start") ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(this);
    }

    /**
     * Handles the buttons of this screen and of its two dialogs, then passes every click on to the
     * drawer base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.no_thanks:
                // Declining from the first-start flow still returns RESULT_OK, unlike the back
                // button.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.dialog_info_close:
                try {
                    infoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.purchase_button_month:
                buySubscription("pro2");
                break;

            case R.id.purchase_button_quarter:
                buySubscription("pro2_q");
                break;

            case R.id.purchase_button_year:
                buySubscription("pro2_y");
                break;

            case R.id.dialog_coupon_done:
                // Reads the code typed into the coupon dialog; this id exists only after
                // createCouponDialog has run.
                activateCoupon(((EditText) couponDialog.findViewById(R.id.dialog_coupon_value)).getText().toString());
                break;

            case R.id.purchase_cancel_subscription:
                requestCancelSubscription();
                break;

            case R.id.purchase_free_time:
            case R.id.window_purchase_question:
                showTrialPeriodInfo();
                break;
        }

        super.onClick(v);
    }

    /**
     * Builds the trial-info dialog on first use and reuses it afterwards; its close button is
     * routed through onClick.
     */
    private void showTrialPeriodInfo() {
        if (infoDialog == null) {
            infoDialog = new Dialog(this);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.dialog_purchase_info);
            View dialogInfoClose = infoDialog.findViewById(R.id.dialog_info_close);
            dialogInfoClose.setOnClickListener(this);
        }
        infoDialog.show();
    }

    /**
     * Asks PaymentHelper whether Play already reports a paid period. If so, that period is
     * confirmed without charging again; otherwise the Play purchase flow starts for the matching
     * SKU.
     */
    private void buySubscription(final String productId) {
        PaymentHelper.getPaymentsExpireTimestamp(this, billingClient, new PaymentExpireHandler() {
            @Override
            public void onResult(Period period) {
                if (period != null) {
                    subscriptionConfirmed(period);
                } else {
                    // Matches the requested SKU against the details loaded by updateSkuDetails;
                    // when none match, no flow is launched.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails.getSku().equals(productId)) {
                            BillingFlowParams flowParams = BillingFlowParams
                                    .newBuilder().setSkuDetails(skuDetails).build();
                            billingClient.launchBillingFlow(PurchaseActivity.this, flowParams);
                        }
                    }
                }
            }
        });
    }

    /**
     * The SKU stored by onPurchasesUpdated, falling back to the monthly "pro2" when none has been
     * stored.
     */
    private String getActiveSubscriptionSku() {
        return sharedPreferences.getString("me.midafen.mealplan.common.SUBSCRIPTION_SKU", "pro2");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any code other than OK, including a user cancel, shows the same connection error toast.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Toast.makeText(this, R.string.error_connecting_with_google_play, Toast.LENGTH_LONG).show();
        } else {
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getSkus()) {

                    // The period is computed from the current time for the bought SKU, and the SKU
                    // is stored so that later visits query only its price.
                    Period period = PaymentHelper.getPeriodFromNow(sku);
                    sharedPreferences.edit().putString("me.midafen.mealplan.common.SUBSCRIPTION_SKU", sku).apply();
                    subscriptionConfirmed(period);

                    // Analytics only. The catch keeps a failure here, including a SKU absent from
                    // skuDetailsList, from affecting the purchase already confirmed above.
                    try {
                        SkuDetails skuDetails = null;
                        for (SkuDetails details : skuDetailsList) {
                            if (details.getSku().equals(sku)) {
                                skuDetails = details;
                                break;
                            }
                        }

                        double price = ((double) skuDetails.getPriceAmountMicros()) / 1000000;

                        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                                .setTransactionId(purchase.getOrderId()).setTransactionRevenue(price);

                        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                                .addProduct(product).setProductAction(productAction);

                        Application application = (Application) getApplication();
                        Tracker tracker = application.getDefaultTracker();
                        tracker.setScreenName(PURCHASE_SCREEN);
                        // "&cu" is the Analytics currency parameter, so the revenue is read in the
                        // SKU's currency.
                        tracker.set("&cu", skuDetails.getPriceCurrencyCode());
                        tracker.send(builder.build());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reports the subscription to the server. When the task completes, LicenseKeeper is updated
     * with the period's start and end and the screen closes, whatever integer the task returns.
     */
    private void subscriptionConfirmed(Period period) {
        Toast.makeText(getApplicationContext(), getString(R.string.subscription_confirmed), Toast.LENGTH_LONG).show();
        if (sourceStat != null) {
            trackEvent(sourceStat);
        }
        final SubscriptionJson subscriptionJson = getSubscriptionJson(period);
        new SubscribeTask(this) {
            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                LicenseKeeper.getInstance(PurchaseActivity.this).updateSubscriptionState(true,
                        false,
                        subscriptionJson.getStart(), subscriptionJson.getEnd());
                completePurchase();
            }
        }.runTask(subscriptionJson);
    }

    private void completePurchase() {
        // Tells other screens listening on the local broadcast manager to refresh now that access
        // has changed.
        localBroadcastManager.sendBroadcast(new Intent("me.midafen.mealplan.common.UPDATE_ALL"));
        if (fromDrawer) {
            // From the drawer, the back-press path runs, which itself still checks the first-start
            // source.
            onBackPressed();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Builds the server payload. The identifier is the email, or the username when the email is
     * missing or has no '@'; ads are off and the subscription is marked recurring.
     */
    private SubscriptionJson getSubscriptionJson(Period period) {
        SubscriptionJson subscriptionJson = new SubscriptionJson();

        User current = storage.getCurrentUser();
        String email = current.getEmail();
        if (email == null || !email.contains("@")) {
            if (current.getUsername() != null) {
                email = current.getUsername();
            }
        }

        subscriptionJson.setIdentifier(email);
        subscriptionJson.setShow_ad(0);
        subscriptionJson.setStart(period.purchaseTimeMillis);
        subscriptionJson.setEnd(period.expireTimeMillis);
        subscriptionJson.setRecurring(true);

        return subscriptionJson;
    }

    /**
     * Asks for confirmation first; the negative button just closes the dialog.
     */
    private void requestCancelSubscription() {
        new AlertDialog.Builder(this).setMessage(R.string.purchase_cancel_subscription_confirm)
                .setNegativeButton(R.string.purchase_cancel_subscription_close, null)
                .setPositiveButton(R.string.purchase_cancel_subscription_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelSubscription();
                    }
                }).show();
    }

    /**
     * The actual cancellation happens on the Play account page opened here; the server is also
     * told, but only when an identifier containing '@' can be found.
     */
    private void cancelSubscription() {
        trackEvent("User unsubscribed");

        // Redraws the widgets using the current intent extras.
        updateActivityInfo(getIntent().getExtras());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/account"));
        startActivity(intent);

        User current = storage.getCurrentUser();
        String email = current.getEmail();
        if (email == null || !email.contains("@")) {
            if (current.getUsername() != null) {
                email = current.getUsername();
            }
        }
        if (email == null || !email.contains("@")) {
            return;
        }

        SubscriptionJson subscriptionJson = new SubscriptionJson();
        subscriptionJson.setIdentifier(email);

        new CancelSubscriptionTask(this).runTask(subscriptionJson);
    }

    /**
     * Checks a promo code. Empty input is ignored and one fixed code is handled locally; any other
     * code is upper-cased and sent to the server with the user identifier.
     */
    private void activateCoupon(String code) {

        if (code.length() == 0) {
            return;
        }

        if (code.equals("49801136")) {
            // This code unlocks the single-purchase feature for 7 days locally, with no server
            // call and no LicenseKeeper update.
            FeatureUnlockHelper.getInstance().unlockFeatureForDays(FeatureUnlockHelper.SINGLE_PURCHASE, 7, this);
            Toast.makeText(this, R.string.notification_single_purchase, Toast.LENGTH_LONG).show();

            try {
                couponDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            completePurchase();
            return;
        }

        CouponJson couponJson = new CouponJson();
        couponJson.setValue(code.toUpperCase());

        User current = storage.getCurrentUser();
        String email = current.getEmail();
        if (email == null || !email.contains("@")) {
            if (current.getUsername() != null) {
                email = current.getUsername();
            }
        }
        couponJson.setIdentifier(email);

        // The result's identifier field carries the server status string, which selects the
        // outcome below.
        new ActivateCouponTask(this) {
            @Override
            protected void onPostExecute(CouponJson result) {
                super.onPostExecute(result);

                // The keyboard is hidden and the dialog is dismissed before the result is handled,
                // whatever the outcome.
                hideKeyboardEditText((EditText) couponDialog.findViewById(R.id.dialog_coupon_value));

                try {
                    couponDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (result.getIdentifier()) {
                    case "OK":
                        Toast.makeText(getApplicationContext(), getString(
                                R.string.subscription_confirmed), Toast.LENGTH_LONG).show();

                        trackEvent("Promo-code activated");

                        // A successful code grants its duration in months from now; for example, a
                        // duration of 3 on 10 January ends on 10 April. The ad flag follows the
                        // server's show_ad value.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(System.currentTimeMillis());
                        cal.add(Calendar.MONTH, result.getDuration());
                        LicenseKeeper.getInstance(PurchaseActivity.this).updateSubscriptionState(
                                true,
                                result.getShow_ad() == 1,
                                System.currentTimeMillis(),
                                cal.getTimeInMillis());
                        completePurchase();
                        break;
                    case "not.found":
                        Toast.makeText(PurchaseActivity.this,
                                getString(R.string.invalid_promo_code),
                                Toast.LENGTH_LONG).show();
                        break;
                    case "already.activated":
                        Toast.makeText(PurchaseActivity.this,
                                getString(R.string.coupon_already_activated),
                                Toast.LENGTH_LONG).show();
                        break;
                    case "wrong.time":
                        Toast.makeText(PurchaseActivity.this,
                                getString(R.string.coupon_wrong_time),
                                Toast.LENGTH_LONG).show();
                        break;
                    case "internet.error":
                        Toast.makeText(PurchaseActivity.this,
                                getString(R.string.internet_connection_error),
                                Toast.LENGTH_LONG).show();
                        // A status string not listed here shows no message.
                        break;
                }
            }
        }.runTask(couponJson);
    }

    // Long press on the features title opens the coupon dialog
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press; other views fall through to false.
        switch (v.getId()) {
            case R.id.pro_features_title:
                // The coupon dialog is built on first use and kept, so typed text survives between
                // openings.
                if (couponDialog == null) {
                    createCouponDialog();
                }
                couponDialog.show();
                showKeyboardEditText(
                        (EditText) couponDialog.findViewById(R.id.dialog_coupon_value));
                return true;
        }
        return false;
    }

    /**
     * Builds the coupon dialog; the done button goes through onClick to activateCoupon.
     */
    private void createCouponDialog() {
        couponDialog = new Dialog(this);
        couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        couponDialog.setContentView(R.layout.dialog_coupon);
        View dialogInfoClose = couponDialog.findViewById(R.id.dialog_coupon_done);
        dialogInfoClose.setOnClickListener(this);

        EditText couponInput = (EditText) couponDialog.findViewById(R.id.dialog_coupon_value);
        couponInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                activateCoupon(
                        ((EditText) couponDialog.findViewById(R.id.dialog_coupon_value))
                                .getText().toString());
                return true;
            }
        });
    }
}
