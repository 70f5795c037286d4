/*
 * Drives real screens under Robolectric using TestApp's helpers and server. launch goes through
 * LoginActivity to the current-plan screen, and follow opens whatever activity the previous screen
 * started. The main looper only advances when the tests call idle, so delayed prompts, back timers
 * and the progress dialog run at exact points in time. The tests cover ad removal by purchase,
 * back and drawer handling, exit with feedback and the logout broadcast, the rate and share
 * prompts timed from the stored first run, the progress dialog delay and orientation lock,
 * switching recipes between web and app by result codes, and the share targets.
 */
package me.midafen.mealplan.ui;

import static me.midafen.mealplan.TestApp.COMMON;
import static me.midafen.mealplan.TestApp.menu;
import static me.midafen.mealplan.TestApp.next;
import static me.midafen.mealplan.TestApp.shownDialog;
import static me.midafen.mealplan.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.vk.sdk.dialogs.VKShareDialogNative;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.TestApp;
import me.midafen.mealplan.db.helper.Storage;

/**
 * What every screen gets from CustomActivity, run on real screens: the current plan opened by the launcher,
 * the recipe screens, the purchase and share screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    @Rule
    public final TestApp app = new TestApp();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app reads; the rate test moves the first-run time back in it.
     */
    private final SharedPreferences preferences = context.getSharedPreferences(COMMON + "PREFERENCES", Context.MODE_PRIVATE);
    /**
     * Holds the action of each logout broadcast received, in arrival order.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        // The receiver is registered before each test and listens only for LOGOUT, so the exit
        // test can count logouts exactly.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(COMMON + "LOGOUT"));
    }

    /** Launches the app: LoginActivity opens the current plan and is gone; the plan is the only screen. */
    private CustomActivity launch() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // LoginActivity starts the plan screen itself; its intent is captured here and replayed to
        // build that screen.
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        login.destroy();
        return Robolectric.buildActivity(CurrentMealPlanActivity.class, next).setup().get();
    }

    /** Opens the screen the activity started last, checking its class. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, next(from, expected)).setup();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then; idle(0)
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Searches the tree depth first and returns the first TextView in child order whose text
     * equals the given string; contentEquals compares content, so styled text matches too.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void adShowsUntilProAndRemoveAdsOpensThePurchaseScreen() throws Exception {
        CustomActivity plan = launch();
        // Runs the posts queued during setup before any visibility is read.
        idle(0);
        View ad = plan.findViewById(R.id.ad_layout);
        TextView removeAds = withText(plan.getWindow().getDecorView(), context.getString(R.string.remove_ads));
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, removeAds.getVisibility());

        removeAds.performClick();
        PurchaseActivity purchase = follow(plan, PurchaseActivity.class).get();
        // The purchase screen records where it was opened from.
        assertEquals("Purchased from ad removal", purchase.getIntent().getStringExtra(COMMON + "PURCHASE_SOURCE"));
        // Waits until the month button is shown, which happens only after prices have loaded.
        waitFor("no prices", () -> purchase.findViewById(R.id.purchase_button_month).isShown());
        // The next purchase flow is approved, so clicking the month button completes it and the
        // screen finishes.
        BillingClient.approveNextPurchase();
        purchase.findViewById(R.id.purchase_button_month).performClick();
        waitFor("purchase not completed", purchase::isFinishing);
        // The views fetched before the purchase are now gone on the plan screen that is still
        // open, without a relaunch.
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.GONE, removeAds.getVisibility());
    }

    @Test
    public void oneBackGoesBackOrOpensTheDrawerOnTheLastScreen() throws Exception {
        CustomActivity plan = launch();
        plan.startRecipeActivity(Storage.getInstance().getRecipeSummaryById(1), null, null, null, 0);
        ActivityController<RecipeActivity> recipe = follow(plan, RecipeActivity.class);
        recipe.get().onBackPressed();
        // A single back does not finish at once; the screen finishes only after the 300 ms idle.
        assertFalse(recipe.get().isFinishing());
        idle(300);
        assertTrue(recipe.get().isFinishing());
        recipe.pause().stop().destroy();
        // a back that only takes a page off the screen's back stack leaves the next back a single one
        plan.startRecipeActivity(Storage.getInstance().getRecipeSummaryById(1), null, null, null, 0);
        ActivityController<RecipeActivity> paged = follow(plan, RecipeActivity.class);
        // A page is pushed on the recipe screen's own back stack, so the first back pops it and
        // only the second finishes the screen.
        paged.get().getSupportFragmentManager().beginTransaction().add(new Fragment(), "page").addToBackStack(null).commit();
        idle(0);
        paged.get().onBackPressed();
        idle(300);
        assertFalse(paged.get().isFinishing());
        paged.get().onBackPressed();
        idle(300);
        assertTrue(paged.get().isFinishing());
        paged.pause().stop().destroy();

        DrawerLayout drawer = plan.findViewById(R.id.drawer_layout);
        List<Integer> drawerStates = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        // The plan screen is the last one open, so back starts opening the drawer instead of
        // finishing.
        plan.onBackPressed();
        idle(300);
        assertFalse(plan.isFinishing());
        // the drawer starts to slide open (the animation never ends here)
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), drawerStates);
    }

    @Test
    public void exitAsksForFeedbackOnceThenLogsOutAndClosesEveryScreen() throws Exception {
        CustomActivity plan = launch();
        plan.startRecipeActivity(Storage.getInstance().getRecipeSummaryById(1), null, null, null, 0);
        RecipeActivity recipe = follow(plan, RecipeActivity.class).get();

        // Two backs inside the delay show the exit dialog instead of finishing the screen.
        recipe.onBackPressed();
        recipe.onBackPressed();
        idle(300);
        Dialog exit = shownDialog();
        assertNotNull(exit.findViewById(R.id.dialog_exit));
        // Cancelling closes the dialog and keeps the screen.
        exit.findViewById(R.id.dialog_exit_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(recipe.isFinishing());

        recipe.onBackPressed();
        recipe.onBackPressed();
        recipe.onBackPressed();
        idle(300);
        shownDialog().findViewById(R.id.dialog_exit).performClick();
        // English, no current plan: the feedback dialog comes first
        Dialog feedback = shownDialog();
        feedback.findViewById(R.id.feedback_dialog_send).performClick();
        // The loop sleeps in real time and runs the looper in between, giving a background send
        // time to finish before the checks below.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle(0);
        }
        // an empty message: nothing sent, the dialog stays
        assertTrue(feedback.isShowing());
        assertTrue(broadcasts.isEmpty());
        assertFalse(plan.isFinishing());

        ((EditText) feedback.findViewById(R.id.dialog_feedback_message)).setText("More vegetarian plans, please");
        feedback.findViewById(R.id.feedback_dialog_send).performClick();
        // Sending closes both screens; waitFor polls until they are finishing.
        waitFor("screens not closed", () -> plan.isFinishing() && recipe.isFinishing());
        // The server received exactly this one message.
        assertEquals(List.of("More vegetarian plans, please"), app.server.feedbackMessages());
        assertFalse(feedback.isShowing());
        assertEquals(List.of(COMMON + "LOGOUT"), broadcasts);

        // the next exit logs out at once
        CustomActivity again = launch();
        again.onBackPressed();
        again.onBackPressed();
        idle(300);
        shownDialog().findViewById(R.id.dialog_exit).performClick();
        idle(0);
        // No feedback dialog this time; the screen closes at once with a second logout, and the
        // server still holds one message.
        assertNull(shownDialog());
        assertTrue(again.isFinishing());
        assertEquals(List.of(COMMON + "LOGOUT", COMMON + "LOGOUT"), broadcasts);
        assertEquals(1, app.server.feedbackMessages().size());
    }

    @Test
    public void rateAndSharePromptsAppearWhenDueAndAct() throws Exception {
        CustomActivity plan = launch();
        plan.startRecipeActivity(Storage.getInstance().getRecipeSummaryById(1), null, null, null, 0);
        ActivityController<RecipeActivity> controller = follow(plan, RecipeActivity.class);
        RecipeActivity recipe = controller.get();
        // a fresh install: no prompt
        idle(30000);
        // With a fresh first-run time neither prompt is attached, even after 30 s.
        assertNull(recipe.findViewById(R.id.dialog_rate_done));
        assertNull(recipe.findViewById(R.id.dialog_share_done));

        // eight days of use: the rate prompt (due after 3 days) at the root view, 30 s after the screen shows
        preferences.edit().putLong(COMMON + "FIRST_RUN", System.currentTimeMillis() - 8 * DAY).commit();
        // Pausing and resuming schedules the prompt again; it attaches after 30 s of idle time.
        controller.pause().resume();
        idle(30000);
        ViewGroup root = recipe.findViewById(R.id.root_view);
        View rate = root.findViewById(R.id.dialog_rate_done);
        rate.performClick();
        Intent market = shadowOf(recipe).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=me.lwwd.mealplan", market.getDataString());
        assertEquals(context.getString(R.string.rate_the_app_on_store_description), ShadowToast.getTextOfLatestToast());
        // Clicking removes the prompt from the screen.
        assertNull(recipe.findViewById(R.id.dialog_rate_done));

        // then the share prompt (due after 7 days), once
        controller.pause().resume();
        idle(30000);
        // The rate prompt does not come back once it has been acted on.
        assertNull(recipe.findViewById(R.id.dialog_rate_done));
        root.findViewById(R.id.dialog_share_done).performClick();
        follow(recipe, ShareAppActivity.class);
        // Once used, the share prompt is gone, and the resume below does not bring it back.
        assertNull(recipe.findViewById(R.id.dialog_share_done));
        controller.pause().resume();
        idle(30000);
        assertNull(recipe.findViewById(R.id.dialog_share_done));
    }

    @Test
    public void progressDialogShowsAfterHalfASecondAndLocksTheOrientation() {
        CustomActivity plan = launch();
        plan.createAndShowProgressDialog();
        // At 400 ms the dialog is not up yet; it appears once the 500 ms mark is reached.
        idle(400);
        assertNull(shownDialog());
        idle(100);
        Dialog progress = shownDialog();
        assertNotNull(withText(progress.getWindow().getDecorView(), context.getString(R.string.progress_wait_message)));
        // The orientation is locked while the dialog shows and set back to unspecified when it
        // closes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, plan.getRequestedOrientation());

        plan.closeProgressDialog();
        assertFalse(progress.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, plan.getRequestedOrientation());
        plan.createAndShowProgressDialog();
        // Closing before the 500 ms delay cancels the pending show, so nothing appears later.
        plan.closeProgressDialog();
        idle(1000);
        assertNull(shownDialog());
    }

    @Test
    public void recipeScreensReopenEachOtherAndABrokenRecipeStaysInApp() throws Exception {
        CustomActivity plan = launch();
        // the shakshuka has a web source: it opens as the web page, and "open in-app" reopens it in the app
        plan.startRecipeActivity(Storage.getInstance().getRecipeSummaryById(2), null, 3, 12, 0);
        // peek leaves the intent queued so follow can still open it; it is kept to return the web
        // screen's result to it.
        Intent webIntent = shadowOf(plan).peekNextStartedActivity();
        RecipeWebActivity web = follow(plan, RecipeWebActivity.class).get();
        menu(web, R.id.open_inapp);
        // Result code 3 asks the plan screen to reopen the recipe in the app; feeding it back
        // makes the plan start RecipeActivity for recipe 2.
        assertEquals(3, shadowOf(web).getResultCode());
        shadowOf(plan).receiveResult(webIntent, 3, shadowOf(web).getResultIntent());
        Intent appIntent = shadowOf(plan).peekNextStartedActivity();
        assertEquals(2, appIntent.getIntExtra(COMMON + "RECIPE_ID", 0));
        assertEquals(3, appIntent.getIntExtra(COMMON + "MEAL_TYPE", 0));
        RecipeActivity inApp = follow(plan, RecipeActivity.class).get();

        // and "open web version" there goes back to the web page
        waitFor("recipe not loaded", () -> inApp.findViewById(R.id.recipe_more) != null && inApp.findViewById(R.id.recipe_more).isShown());
        menu(inApp, R.id.open_web);
        // Result code 4 sends the recipe back to the web screen.
        assertEquals(4, shadowOf(inApp).getResultCode());
        shadowOf(plan).receiveResult(appIntent, 4, shadowOf(inApp).getResultIntent());
        follow(plan, RecipeWebActivity.class);

        // a broken recipe always opens in the app
        Storage.getInstance().insertBrokenRecipe(2);
        plan.startRecipeActivity(Storage.getInstance().getRecipeSummaryById(2), null, null, null, 2);
        // Once recipe 2 is marked broken, the plan starts RecipeActivity directly even though the
        // recipe has a web source.
        assertEquals(RecipeActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareScreenSharesThroughAnotherAppFacebookVkAndGooglePlus() throws Exception {
        // INTERNET is granted at install on a device; Robolectric grants nothing by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registers an app that handles text ACTION_SEND, so the share button has something to
        // offer.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.ShareActivity";
        messenger.activityInfo.applicationInfo = new ApplicationInfo();
        messenger.activityInfo.applicationInfo.packageName = "com.example.messenger";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(send, messenger);
        share.findViewById(R.id.share_app_common).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the content string, a newline, then the app link.
        assertEquals(context.getString(R.string.dialog_share_app_content) + "\nhttps://www.app-site.example?v=app",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.share_app_google_plus).performClick();
        ShadowActivity.IntentForResult plus = shadowOf(share).getNextStartedActivityForResult();
        // Sharing to Google Plus starts an activity for result with request code 4.
        assertEquals(4, plus.requestCode);

        share.findViewById(R.id.share_app_facebook).performClick();
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The Facebook share is a feed action whose params carry the same link.
        Bundle feed = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("feed", feed.getString("action"));
        assertEquals("https://www.app-site.example?v=app", feed.getBundle("params").getString("link"));

        // VK: its sign-in first, then its share dialog
        share.findViewById(R.id.share_app_vk).performClick();
        Intent vk = shadowOf(share).getNextStartedActivity();
        assertEquals("com.vk.sdk.VKServiceActivity", vk.getComponent().getClassName());
        // Runs the posted work that shows the VK share dialog, a framework fragment added with an
        // empty tag.
        idle(0);
        assertTrue(share.getFragmentManager().findFragmentByTag("") instanceof VKShareDialogNative);
        assertNotNull(shownDialog());
    }
}
