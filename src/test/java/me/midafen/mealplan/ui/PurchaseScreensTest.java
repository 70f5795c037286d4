/*
 * Robolectric tests for the subscription screen and the one-time purchase screen. Prices and
 * purchase outcomes come from BillingClient, set by its static controls before a flow
 * (approveNextPurchase, holdNextPurchasePending), and subscription state is checked on app.server.
 * open starts a screen with a PURCHASE_SOURCE extra and waits until prices show or the licence is
 * already pro. enterCoupon drives the coupon dialog that a long press opens. storeBuys makes a
 * purchase through a separate client so the store already holds it when a screen opens. Results
 * are read from LicenseKeeper, the shared preferences, toasts, activity results and the UPDATE_ALL
 * broadcasts collected in setUp.
 */
package me.midafen.mealplan.ui;

import static me.midafen.mealplan.TestApp.COMMON;
import static me.midafen.mealplan.TestApp.localUser;
import static me.midafen.mealplan.TestApp.shownDialog;
import static me.midafen.mealplan.TestApp.text;
import static me.midafen.mealplan.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.TestApp;
import me.midafen.mealplan.common.FeatureUnlockHelper;
import me.midafen.mealplan.common.LicenseKeeper;

/**
 * The purchase screens: prices from the billing stand-in, buying, the licence, coupons and the ways out.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {
    /**
     * With this source, a screen acts as on the first launch: no-thanks is shown and back cancels.
     */
    private static final String FIRST_START = "Purchased from first start";

    @Rule
    public final TestApp app = new TestApp();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file the app writes the subscription SKU, dates and single-purchase flag
     * to, so the tests read them directly.
     */
    private final SharedPreferences preferences = context.getSharedPreferences(COMMON + "PREFERENCES", Context.MODE_PRIVATE);
    /**
     * Actions of received UPDATE_ALL broadcasts, in order; an empty list means the app was never
     * told to refresh.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        localUser();
        // The receiver is registered before any screen opens, so no broadcast sent during a test
        // is missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(COMMON + "UPDATE_ALL"));
    }

    private <T extends Activity> T open(Class<T> screen, String source) throws InterruptedException {
        // setup() takes the screen through create, start and resume, so its price query has
        // started once this returns.
        T activity = Robolectric.buildActivity(screen,
                new Intent(context, screen).putExtra(COMMON + "PURCHASE_SOURCE", source)).setup().get();
        // The view that proves prices are loaded differs: the buy block on PurchaseActivity, the
        // price layout on SinglePurchaseActivity.
        View prices = activity.findViewById(screen == PurchaseActivity.class ? R.id.purchase_buy_wrapper : R.id.price_layout);
        // A pro licence ends the wait at once, since prices may then stay hidden; callers that
        // need the pro prices wait for them on their own.
        waitFor("no prices", () -> LicenseKeeper.getInstance(context).isPro() || prices.isShown());
        return activity;
    }

    /** Long-presses the view, types the code into the coupon dialog and sends it. */
    private static void enterCoupon(Activity screen, int viewId, String code) {
        // Cleared so that waitForToast and the latest-toast reads see only this attempt's answer.
        ShadowToast.reset();
        // The long press must be consumed, or no coupon dialog opens.
        assertTrue(screen.findViewById(viewId).performLongClick());
        // Taken while shown, since a refused or accepted code closes the dialog afterwards.
        Dialog coupon = shownDialog();
        ((EditText) coupon.findViewById(R.id.dialog_coupon_value)).setText(code);
        coupon.findViewById(R.id.dialog_coupon_done).performClick();
    }

    private void waitForToast(String text) throws InterruptedException {
        // Polls until the latest toast has this exact text, as coupon and billing answers arrive
        // asynchronously.
        waitFor("no toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The store account buys the SKU outside the app, as the billing stand-in was told to end its next flow. */
    private void storeBuys(String sku) {
        // A client of its own with a no-op listener, so the purchase reaches the store without
        // passing through any screen.
        BillingClient store = BillingClient.newBuilder(context).setListener((result, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        List<SkuDetails> skus = new ArrayList<>();
        // Asked as a subscription SKU; the details arrive on the main looper, not at once.
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.SUBS).build(), (result, list) -> skus.addAll(list));
        // Idling the main looper delivers the SKU details, so skus.get(0) below has an element.
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is passed; the flow ends the way the control set before storeBuys says,
        // pending or approved.
        store.launchBillingFlow(null, BillingFlowParams.newBuilder().setSkuDetails(skus.get(0)).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void subscriptionPricesShowPerMonth() throws Exception {
        PurchaseActivity purchase = open(PurchaseActivity.class, "Purchased from meal plan list");
        // Each price is turned into a monthly one: $6.99 / 3 = 2.33 and $19.99 / 12 = 1.6658,
        // shown rounded as 1.67.
        assertEquals("$2.99/month", text(purchase, R.id.main_price_month));
        assertEquals("3 months ($6.99)", text(purchase, R.id.upper_text_quarter));
        assertEquals("$2.33/month (you save)", text(purchase, R.id.main_price_quarter));
        assertEquals("12 months ($19.99)", text(purchase, R.id.upper_text_year));
        assertEquals("$1.67/month (best value)", text(purchase, R.id.main_price_year));
        // The time-left block belongs to the pro view only.
        assertFalse(purchase.findViewById(R.id.subscription_left_time_wrapper).isShown());
    }

    @Test
    public void cancelledBillingFlowLeavesTheAppUnpaid() throws Exception {
        // a year bought but not paid yet counts for nothing
        BillingClient.holdNextPurchasePending();
        // The year is bought but held pending, so the store has a purchase that is not paid yet.
        storeBuys("pro2_y");
        PurchaseActivity purchase = open(PurchaseActivity.class, "Purchased from allergy");
        purchase.findViewById(R.id.purchase_button_year).performClick();
        // Tapping year ends in the connection error toast, and the screen stays open for another
        // try.
        waitForToast(context.getString(R.string.error_connecting_with_google_play));
        assertFalse(purchase.isFinishing());
        assertFalse(LicenseKeeper.getInstance(context).isPro());
        // temp_user is the account the server holds the subscription under in the tests that sign
        // no one in.
        assertFalse(app.server.subscriptionActive("temp_user"));
        // With nothing bought, the app sends no refresh broadcast.
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void approvedPurchaseSubscribesAndMakesProThenTheProScreenCancelsIt() throws Exception {
        // PREVENT_AUTO_LOGIN keeps the screen waiting for the sign-in button; it finishes once
        // signed in, so purchases go under the email.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class).putExtra(COMMON + "PREVENT_AUTO_LOGIN", true)).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("anna@example.com");
        login.findViewById(R.id.login_sign_in).performClick();
        waitFor("not signed in", login::isFinishing);

        PurchaseActivity purchase = open(PurchaseActivity.class, "Purchased from nutrition");
        // Set before the tap, so the flow the tap starts ends approved.
        BillingClient.approveNextPurchase();
        purchase.findViewById(R.id.purchase_button_quarter).performClick();
        waitFor("purchase not completed", purchase::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        assertTrue(app.server.subscriptionActive("anna@example.com"));
        assertTrue(LicenseKeeper.getInstance(context).isPro());
        assertFalse(LicenseKeeper.getInstance(context).showAd());
        // Exactly one refresh broadcast, sent when the licence turned pro.
        assertEquals(List.of(COMMON + "UPDATE_ALL"), broadcasts);

        // the pro screen: the price paid, the days left and "cancel subscription"
        PurchaseActivity pro = open(PurchaseActivity.class, "Purchased from drawer");
        // open returned at once because the licence is pro, so the test waits for the price layout
        // here.
        waitFor("no price", () -> pro.findViewById(R.id.price_layout).isShown());
        assertEquals("$6.99/3 months", text(pro, R.id.purchase_price));
        // a quarter bought just now: all its days but the current one are left
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusMonths(3)) - 1;
        assertEquals("Subscription ends in " + days + " days", text(pro, R.id.subscription_left_time));
        assertFalse(pro.findViewById(R.id.purchase_buy_wrapper).isShown());
        pro.findViewById(R.id.purchase_cancel_subscription).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling goes through a confirm dialog; its positive button starts a view intent for
        // the store's account page.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/account", shadowOf(pro).getNextStartedActivity().getDataString());
        // The server stops counting the subscription as active once the app passes the cancel on.
        waitFor("subscription not cancelled", () -> !app.server.subscriptionActive("anna@example.com"));
    }

    @Test
    public void activePurchaseFoundFirstIsConfirmedWithoutABillingFlow() throws Exception {
        // the store account already holds a quarter's subscription, bought elsewhere
        BillingClient.approveNextPurchase();
        // The quarter is bought before the screen exists, as if done on another device.
        storeBuys("pro2_q");

        PurchaseActivity purchase = open(PurchaseActivity.class, "Purchased from meal plan details");
        // Tapping month finds the active quarter and confirms it instead of starting a flow, so
        // the stored SKU is the quarter's, not the month's.
        purchase.findViewById(R.id.purchase_button_month).performClick();
        waitFor("purchase not confirmed", purchase::isFinishing);
        assertEquals(context.getString(R.string.subscription_confirmed), ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.subscriptionActive("temp_user"));
        assertTrue(LicenseKeeper.getInstance(context).isPro());
        assertEquals("pro2_q", preferences.getString(COMMON + "SUBSCRIPTION_SKU", null));
    }

    @Test
    public void trialInfoDialogOpensFromBothLinksAndCloses() throws Exception {
        PurchaseActivity purchase = open(PurchaseActivity.class, "Purchased from allergy");
        // Both links open the same info dialog, and each pass closes the one it opened.
        for (int link : new int[]{R.id.purchase_free_time, R.id.window_purchase_question}) {
            purchase.findViewById(link).performClick();
            Dialog info = shownDialog();
            assertNotNull(info.findViewById(R.id.dialog_info_close));
            info.findViewById(R.id.dialog_info_close).performClick();
            assertFalse(info.isShowing());
        }
    }

    @Test
    public void couponDialogRefusedUnreachableAndTheHiddenCode() throws Exception {
        PurchaseActivity purchase = open(PurchaseActivity.class, "Purchased from meal plan list");
        enterCoupon(purchase, R.id.pro_features_title, "spring24");
        // A rejected code gives the invalid-code toast and closes the dialog, which the next line
        // checks.
        waitForToast(context.getString(R.string.invalid_promo_code));
        assertNull(shownDialog());

        // Nothing listens on port 1 of the local host, so the same code now fails with the
        // connection error instead.
        app.useServer("http://127.0.0.1:1");
        enterCoupon(purchase, R.id.pro_features_title, "spring24");
        waitForToast(context.getString(R.string.internet_connection_error));
        assertFalse(LicenseKeeper.getInstance(context).isPro());

        // This code needs no server, which is still unreachable: the toast is already there with
        // no wait, the single purchase is unlocked, and the provider returns the single-purchase
        // screen from now on.
        enterCoupon(purchase, R.id.pro_features_title, "49801136");
        assertEquals(context.getString(R.string.notification_single_purchase), ShadowToast.getTextOfLatestToast());
        assertTrue(FeatureUnlockHelper.getInstance().isFeatureUnlocked(FeatureUnlockHelper.SINGLE_PURCHASE, context));
        assertEquals(SinglePurchaseActivity.class, PurchaseActivityProvider.purchaseActivityClass(context));
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        // The unlock changes which purchase screen is offered, not the pro licence.
        assertFalse(LicenseKeeper.getInstance(context).isPro());
    }

    @Test
    public void noThanksAndBackOnlyForTheFirstStart() throws Exception {
        PurchaseActivity other = open(PurchaseActivity.class, "Purchased from nutrition");
        // Every source but the first start hides no-thanks.
        assertFalse(other.findViewById(R.id.no_thanks).isShown());

        PurchaseActivity first = open(PurchaseActivity.class, FIRST_START);
        assertTrue(first.findViewById(R.id.no_thanks).isShown());
        first.findViewById(R.id.no_thanks).performClick();
        assertTrue(first.isFinishing());
        // No-thanks finishes with RESULT_OK, while back on the first start gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        PurchaseActivity back = open(PurchaseActivity.class, FIRST_START);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void descriptionExpandsAndCollapsesWithItsLabel() throws Exception {
        // Both screens share the expanding description and its more/less label.
        for (Class<? extends Activity> screen : List.of(PurchaseActivity.class, SinglePurchaseActivity.class)) {
            Activity purchase = open(screen, "Purchased from meal plan list");
            TextView description = purchase.findViewById(R.id.description);
            View more = purchase.findViewById(R.id.view_annotation_more);
            // The collapsed line limit, saved to compare against after collapsing.
            int collapsed = description.getMaxLines();
            more.performClick();
            // One second on the main looper lets the expand step finish before the label is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(context.getString(R.string.view_meal_plan_annotation_less), text(purchase, R.id.view_annotation_more));
            // Expanded means no line limit at all, Integer.MAX_VALUE.
            assertEquals(Integer.MAX_VALUE, description.getMaxLines());
            // Tapping the description itself also collapses it, back to the saved limit.
            description.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(context.getString(R.string.view_meal_plan_annotation_more), text(purchase, R.id.view_annotation_more));
            assertEquals(collapsed, description.getMaxLines());
        }
    }

    @Test
    public void singlePurchaseBoughtOnceMakesProForAYear() throws Exception {
        SinglePurchaseActivity single = open(SinglePurchaseActivity.class, "Purchased from nutrition");
        assertEquals("$14.99", text(single, R.id.purchase_price));
        // The struck-out price shows next to the real one, with no change made to it.
        assertEquals("$29.99", text(single, R.id.purchase_price_striked_text));
        BillingClient.approveNextPurchase();
        single.findViewById(R.id.purchase_buy).performClick();
        waitFor("purchase not completed", single::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        assertTrue(preferences.getBoolean(COMMON + "SINGLE_PURCHASED", false));
        assertTrue(app.server.subscriptionActive("temp_user"));
        assertTrue(LicenseKeeper.getInstance(context).isPro());
        // The purchase stores start and end dates in milliseconds; 365 to 366 days of 86,400,000
        // ms each allows for a leap year.
        long year = preferences.getLong(COMMON + "SUBSCRIPTION_END_DATE", 0) - preferences.getLong(COMMON + "SUBSCRIPTION_START_DATE", 0);
        assertTrue(year >= 365 * 86400000L && year <= 366 * 86400000L);
        // contains, not equals, since the purchase may send more than one refresh broadcast here.
        assertTrue(broadcasts.contains(COMMON + "UPDATE_ALL"));

        SinglePurchaseActivity again = open(SinglePurchaseActivity.class, "Purchased from nutrition");
        assertEquals(context.getString(R.string.pro_already_purchased), text(again, R.id.info_text));
        // Once bought, the screen shows the already-purchased text and hides the buy button.
        assertFalse(again.findViewById(R.id.purchase_buy).isShown());
    }

    @Test
    public void singlePurchaseCouponAndNoThanks() throws Exception {
        SinglePurchaseActivity single = open(SinglePurchaseActivity.class, "Purchased from allergy");
        // A long press on the price opens the coupon dialog here too.
        enterCoupon(single, R.id.purchase_price, "spring24");
        waitForToast(context.getString(R.string.invalid_promo_code));
        // The code that unlocked the single purchase from the subscription screen is refused on
        // this screen.
        enterCoupon(single, R.id.pro_features_title, "49801136");
        waitForToast(context.getString(R.string.invalid_promo_code));
        assertFalse(LicenseKeeper.getInstance(context).isPro());

        // Unlike the subscription screen, this one shows no-thanks for a source that is not the
        // first start.
        single.findViewById(R.id.no_thanks).performClick();
        assertTrue(single.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        SinglePurchaseActivity fromDrawer = Robolectric.buildActivity(SinglePurchaseActivity.class,
                new Intent(context, SinglePurchaseActivity.class).putExtra(COMMON + "PURCHASE_SOURCE", "Purchased from drawer")
                        .putExtra(COMMON + "FROM_DRAWER", true)).setup().get();
        // FROM_DRAWER hides no-thanks whatever the source.
        assertFalse(fromDrawer.findViewById(R.id.no_thanks).isShown());
    }
}
