/*
 * Robolectric tests that drive the web recipe screen through its lifecycle and WebView callbacks,
 * then check what it shows, stores, sends to the test server and starts next. Each test starts
 * from a local user and opens recipe 2, Shakshuka, through openWeb, which uses a real launch call
 * so the intent extras match the app's own. The shadow WebView only records loads, so page events
 * are fired by hand on the registered chrome and view clients. Server effects arrive
 * asynchronously, so tests poll with waitFor before reading counters, and direct Storage reads see
 * what the screen wrote because both share one instance.
 */
package me.midafen.mealplan.ui;

import static me.midafen.mealplan.TestApp.COMMON;
import static me.midafen.mealplan.TestApp.alert;
import static me.midafen.mealplan.TestApp.handles;
import static me.midafen.mealplan.TestApp.localUser;
import static me.midafen.mealplan.TestApp.menu;
import static me.midafen.mealplan.TestApp.message;
import static me.midafen.mealplan.TestApp.next;
import static me.midafen.mealplan.TestApp.shownDialog;
import static me.midafen.mealplan.TestApp.tap;
import static me.midafen.mealplan.TestApp.text;
import static me.midafen.mealplan.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import me.midafen.mealplan.R;
import me.midafen.mealplan.TestApp;
import me.midafen.mealplan.common.CacheDatabase;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.system.Plan;
import me.midafen.mealplan.db.helper.Storage;

/**
 * The web recipe screen (RecipeWebActivity): the source page in a WebView under the app's widget bar.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeWebActivityTest {
    /**
     * The page expected for recipe 2; it is also checked in the browser intent and in the shared
     * text.
     */
    private static final String SOURCE = "https://www.cookbook.example/recipes/shakshuka";

    /**
     * Gives each test the fake server reached as app.server, whose counters the asserts read, and
     * useServer to repoint the app.
     */
    @Rule
    public final TestApp app = new TestApp();
    private final Context context = RuntimeEnvironment.getApplication();
    private Storage storage;

    @Before
    public void setUp() {
        // Creates the local user before any screen opens; later tests read
        // storage.getCurrentUser() for its id and current plan.
        localUser();
        storage = Storage.getInstance();
    }

    /** Opens Shakshuka (it has a source to display) the way CustomActivity.startRecipeActivity sends it. */
    private ActivityController<RecipeWebActivity> openWeb(Integer planRecipeId) {
        // Any CustomActivity can send the recipe, so a started ShareAppActivity serves only as the
        // sender for startRecipeActivity.
        CustomActivity from = Robolectric.buildActivity(ShareAppActivity.class, new Intent(context, ShareAppActivity.class))
                .setup().get();
        // The plan recipe id passes through unchanged; null opens the recipe outside any plan
        // entry, as most tests do.
        from.startRecipeActivity(storage.getRecipeSummaryById(2), planRecipeId, null, null, 0);
        // next takes the intent the sender started, and setup runs create, start and resume so the
        // page load has already been requested.
        return Robolectric.buildActivity(RecipeWebActivity.class, next(from, RecipeWebActivity.class)).setup();
    }

    private static WebView page(Activity web) {
        return web.findViewById(R.id.webview);
    }

    @Test
    public void sourcePageLoadsWithProgressAndTitleAndSendsItsLoadStat() throws Exception {
        ActivityController<RecipeWebActivity> controller = openWeb(null);
        RecipeWebActivity web = controller.get();
        WebView page = page(web);
        // The activity must load the recipe's source URL with the app's referer header and
        // JavaScript on.
        assertEquals(SOURCE, shadowOf(page).getLastLoadedUrl());
        assertEquals(context.getString(R.string.referer_url), shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        View progress = web.findViewById(R.id.progress_web);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The page title replaces the toolbar title as soon as the chrome client reports it.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Shakshuka | The Cookbook");
        assertEquals("Shakshuka | The Cookbook", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
        // Progress at 30 and then 100 keeps the bar up; only onPageFinished hides it, as INVISIBLE
        // rather than GONE.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 30);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        shadowOf(page).getWebViewClient().onPageFinished(page, SOURCE);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // Finishing the page sends exactly one load stat.
        waitFor("load stat not sent", () -> app.server.loadStatCount() == 1);
        // Destroying after a finished load must not send a second stat; the sleep leaves time for
        // a stray one to arrive before the count is checked again.
        controller.pause().stop().destroy();
        Thread.sleep(300);
        assertEquals(1, app.server.loadStatCount());
    }

    @Test
    public void pageClosedBeforeLoadingSendsItsLoadStat() throws Exception {
        ActivityController<RecipeWebActivity> controller = openWeb(null);
        // The load stops at 30 percent and the screen is destroyed, so the stat is sent on close
        // instead of on finish.
        shadowOf(page(controller.get())).getWebChromeClient().onProgressChanged(page(controller.get()), 30);
        controller.pause().stop().destroy();
        waitFor("load stat not sent", () -> app.server.loadStatCount() == 1);
    }

    @Test
    public void loadErrorSendsItsStatAndSwitchesToTheInAppScreen() throws Exception {
        RecipeWebActivity web = openWeb(null).get();
        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP; an error hides the progress bar, starts
        // RecipeActivity with the same recipe id and still sends the load stat.
        shadowOf(page(web)).getWebViewClient().onReceivedError(page(web), -2, "net::ERR_NAME_NOT_RESOLVED", SOURCE);
        assertEquals(View.INVISIBLE, web.findViewById(R.id.progress_web).getVisibility());
        Intent inApp = next(web, RecipeActivity.class);
        assertEquals(2, inApp.getIntExtra(COMMON + "RECIPE_ID", -1));
        waitFor("load stat not sent", () -> app.server.loadStatCount() == 1);
    }

    @Test
    public void widgetBarShowsNutritionAndAllergiesAndLikes() throws Exception {
        // Written before opening so the widget bar reads it when the screen starts; with this
        // setting the eggs allergen is listed.
        SettingsWrapper.getInstance(context).setInt(COMMON + "SETTINGS_ALLERGIES", 64);
        RecipeWebActivity web = openWeb(null).get();
        assertEquals("165g / 145kcal / $2.10 - 3", text(web, R.id.activity_recipe_info));
        assertTrue(web.findViewById(R.id.activity_recipe_pro_label).isShown());
        TextView allergies = web.findViewById(R.id.allergies_textView);
        assertEquals(context.getString(R.string.contains_allergens) + " " + context.getString(R.string.allergy_eggs),
                allergies.getText().toString());
        // Tapping the allergen line gives the pro hint alert; its positive button starts
        // PurchaseActivity tagged with the allergy source.
        tap(allergies);
        assertEquals(context.getString(R.string.allergy_pro_hint_recipe), message(alert()));
        tap(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Purchased from allergy", next(web, PurchaseActivity.class).getStringExtra(COMMON + "PURCHASE_SOURCE"));

        assertEquals("27", text(web, R.id.window_recipe_likes));
        // Like raises the server count of 27 to 28, both on screen and on the server.
        tap(web.findViewById(R.id.window_recipe_like_image));
        assertEquals("28", text(web, R.id.window_recipe_likes));
        waitFor("like not sent", () -> app.server.recipeLikes(2) == 28);
        // disliking a liked recipe takes the like back as well
        tap(web.findViewById(R.id.window_recipe_dislike_image));
        // From 28, dislike removes the like and adds a dislike: 28 - 1 - 1 = 26.
        assertEquals("26", text(web, R.id.window_recipe_likes));
        waitFor("dislike not sent", () -> app.server.recipeLikes(2) == 26);
        assertTrue(storage.isRecipeDisliked(2) && !storage.isRecipeLiked(2));
    }

    @Test
    public void portionsAreStoredAsThePlanMultiplierAndGoToKitchenView() throws Exception {
        Plan plan = new Plan();
        plan.setName("Test week");
        plan.setUserId(storage.getCurrentUser().get_id());
        plan.setOriginalPlanId(-1);
        storage.insertPlan(plan);
        // A plan entry for recipe 2 with multiplier 1, so the portion change below has a row to
        // update.
        int planRecipeId = (int) storage.addSelectedRecipeByParams(2, plan.get_id(), 0, 0, 1f);
        RecipeWebActivity web = openWeb(planRecipeId).get();
        ((Spinner) web.findViewById(R.id.window_recipe_portion_spinner)).setSelection(3);
        // Runs the posted spinner selection callback; spinner position 3 must be stored as
        // multiplier 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2f, storage.getPlanRecipeById(planRecipeId).getMultiplier(), 0.001f);
        tap(web.findViewById(R.id.kitchen_view));
        // Kitchen view gets the recipe id and the current multiplier, 2, not the stored one of 1.
        Intent kitchen = next(web, KitchenViewActivity.class);
        assertEquals(2, kitchen.getIntExtra(COMMON + "RECIPE_ID", -1));
        assertEquals(2f, kitchen.getFloatExtra(COMMON + "RECIPE_MULTIPLIER", 0), 0.001f);
    }

    @Test
    public void energyLabelOffersThePurchaseThenShowsTheCaloriesDialogToPro() throws Exception {
        RecipeWebActivity web = openWeb(null).get();
        // Without a subscription the energy label offers the purchase instead of the calories
        // dialog.
        tap(web.findViewById(R.id.recipe_activity_energy_label));
        assertEquals("Purchased from nutrition", next(web, PurchaseActivity.class).getStringExtra(COMMON + "PURCHASE_SOURCE"));

        long now = System.currentTimeMillis();
        // 30 days in milliseconds is 2,592,000,000, beyond int range, so the long literal 30L
        // keeps the expiry from overflowing.
        LicenseKeeper.getInstance(context).updateSubscriptionState(true, false, now, now + 30L * 86400000L);
        tap(web.findViewById(R.id.recipe_activity_energy_label));
        Dialog calories = shownDialog();
        assertTrue(calories.isShowing());
        // The dialog repeats the weight and energy from the info line, 165 g and 145 kcal.
        assertEquals("165 g", ((TextView) calories.findViewById(R.id.dialog_calories_weight)).getText().toString());
        assertEquals("145", ((TextView) calories.findViewById(R.id.dialog_calories_value)).getText().toString());
        tap(calories.findViewById(R.id.dialog_calories_done));
        assertFalse(calories.isShowing());
    }

    @Test
    public void addToPlanMakesADefaultPlanWhenThereIsNone() throws Exception {
        RecipeWebActivity web = openWeb(null).get();
        // No plan exists yet, so confirming the position dialog must create one with the default
        // plan name and make it current.
        tap(web.findViewById(R.id.recipe_add));
        Dialog position = shownDialog();
        ((Spinner) position.findViewById(R.id.dialog_recipe_position_day)).setSelection(5);
        ((Spinner) position.findViewById(R.id.dialog_recipe_position_meal)).setSelection(2);
        // Day spinner at 5 and meal spinner at 2; the new plan entry is read back with meal 2.
        tap(position.findViewById(R.id.dialog_recipe_position_ok));
        assertEquals(context.getString(R.string.recipe_added_to_plan), ShadowToast.getTextOfLatestToast());
        // Result code 1 tells the caller a recipe was added to a plan.
        assertEquals(1, shadowOf(web).getResultCode());
        int planId = storage.getCurrentUser().getCurrentPlanId();
        assertEquals(context.getString(R.string.recipe_activity_default_plan_name), storage.getMealPlanById(planId).getName());
        assertEquals(2, storage.selectRecipesInPlanForDays(planId, 2, 5, 5, 5).get(0).getMeal());
    }

    @Test
    public void reportBrokenMarksTheRecipeSendsFeedbackAndOpensTheInAppScreen() throws Exception {
        RecipeWebActivity web = openWeb(null).get();
        menu(web, R.id.report);
        // Confirms the report alert; the recipe is marked broken locally before the feedback
        // request completes.
        tap(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(storage.isRecipeBroken(2));
        // The success toast appears only after the server has taken the feedback, so the message
        // list is read after it.
        waitFor("report not sent", () -> context.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.server.feedbackMessages().get(0).contains("Broken recipe report: id 2"));
        assertEquals(2, next(web, RecipeActivity.class).getIntExtra(COMMON + "RECIPE_ID", -1));
    }

    @Test
    public void menuAddsToFavouritesAndOpensTheSourceInTheBrowser() throws Exception {
        // Registers an https VIEW handler so the browser intent resolves under Robolectric.
        IntentFilter browsers = new IntentFilter(Intent.ACTION_VIEW);
        browsers.addDataScheme("https");
        handles(browsers);
        RecipeWebActivity web = openWeb(null).get();
        menu(web, R.id.favorite);
        assertEquals(context.getString(R.string.recipe_activity_added_to_favourites), ShadowToast.getTextOfLatestToast());
        assertNotNull(storage.getFavouriteRecipeById(2));
        // Result code 5 reports a favourite; favouriting also likes the recipe, so 27 becomes 28.
        assertEquals(5, shadowOf(web).getResultCode());
        assertEquals("28", text(web, R.id.window_recipe_likes));

        menu(web, R.id.open_browser);
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SOURCE, browser.getDataString());
    }

    @Test
    public void shareLoadsTheRecipeAndSharesItsText() throws Exception {
        // Registers a plain-text SEND target so the chooser intent can be started.
        handles(new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        RecipeWebActivity web = openWeb(null).get();
        // the recipe neither kept (the app restarted) nor to be had from the server: the share says so
        ReflectionHelpers.<Map<?, ?>>getField(CacheDatabase.getInstance(), "recipes").clear();
        // Port 1 on loopback refuses the connection, so the fetch fails and the connection error
        // toast is shown.
        app.useServer("http://127.0.0.1:1");
        tap(web.findViewById(R.id.recipe_share));
        waitFor("no connection error", () -> context.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        // Points back to the working test server; the next share fetches the recipe and shows the
        // dialog once it arrives.
        app.useServer(app.server.url());
        tap(web.findViewById(R.id.recipe_share));
        waitFor("share dialog not shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_common) != null);
        Dialog share = shownDialog();
        tap(share.findViewById(R.id.dialog_share_common));
        assertFalse(share.isShowing());
        Intent chooser = shadowOf(web).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT; its text must carry name, ingredient,
        // a step and the source URL.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[]{"Shakshuka", "Eggs - 4 pcs", "Add the tomatoes and simmer", SOURCE}) {
            assertTrue(text, text.contains(part));
        }
        // Opening share again and cancelling must leave the dialog held from the first share
        // hidden.
        tap(web.findViewById(R.id.recipe_share));
        tap(share.findViewById(R.id.dialog_share_cancel));
        assertFalse(share.isShowing());
    }
}
