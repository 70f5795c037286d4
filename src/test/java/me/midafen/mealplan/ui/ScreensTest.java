package me.midafen.mealplan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import me.midafen.mealplan.R;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.db.helper.Storage;

/**
 * Opens every screen with the Intent its callers send and checks what the user sees there.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String C = "me.midafen.mealplan.common.";
    private static final String OATS = "Overnight oats with blueberries";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private Activity launcher;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        context.getSharedPreferences(C + "PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString(C + "SERVER_URL", server.url()).commit();
        launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        SelectRecipeKeeper.getInstance().reset();
        server.stop();
    }

    private static Intent intent(Class<?> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            String key = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Float) value);
            } else {
                intent.putExtra(key, (String) value);
            }
        }
        return intent;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the activity started last, with the Intent it sent. */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> shown(Activity screen) {
        List<String> out = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static boolean shows(Activity screen, String text) {
        for (String shown : shown(screen)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until every text is shown on the screen. */
    private static void assertShows(final Activity screen, String... texts) throws InterruptedException {
        for (final String text : texts) {
            waitFor("\"" + text + "\" not shown on " + screen.getClass().getSimpleName() + ": " + shown(screen),
                    () -> shows(screen, text));
        }
    }

    private static void assertVisible(Activity screen, int... ids) {
        for (int id : ids) {
            View view = screen.findViewById(id);
            assertNotNull(screen.getResources().getResourceEntryName(id) + " missing", view);
            assertTrue(screen.getResources().getResourceEntryName(id) + " hidden", view.isShown());
        }
    }

    private static int rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void launcherReachesTheEmptyCurrentPlan() throws Exception {
        Activity current = follow(launcher, CurrentMealPlanActivity.class);
        assertTrue(launcher.isFinishing());
        assertShows(current, context.getString(R.string.meal_plan_current_plan_empty));
        assertVisible(current, R.id.meal_plan_empty_select, R.id.meal_plan_empty_create);
        current.findViewById(R.id.meal_plan_empty_select).performClick();
        assertEquals(C + "SEARCH_MODE", shadowOf(current).getNextStartedActivity().getStringExtra(C + "MEAL_PLAN_LIST_MODE"));
    }

    @Test
    public void planFromTheListShowsItsNameAndTheDaysRecipes() throws Exception {
        MealPlanActivity plan = open(MealPlanActivity.class, intent(MealPlanActivity.class, C + "MEAL_PLAN_ID", 1));
        assertEquals("Balanced week", ((Toolbar) plan.findViewById(R.id.toolbar)).getTitle().toString());
        // Monday of plan 1: oats, lentil soup and the stir-fry
        assertShows(plan, OATS, "Red lentil soup", "Chicken and peanut stir-fry");
        assertVisible(plan, R.id.meal_plan, R.id.toolbar_days, R.id.meal_plan_lamp, R.id.meal_plan_share);
    }

    @Test
    public void planListInSearchModeShowsTheCatalogueWithTheNextPlanFirst() throws Exception {
        Intent search = intent(MealPlanListActivity.class, C + "MEAL_PLAN_LIST_MODE", C + "SEARCH_MODE");
        Activity catalogue = open(MealPlanListActivity.class, search);
        waitFor("no plans listed", () -> rows(catalogue, R.id.meal_plan_list) == 3);
        assertShows(catalogue, context.getString(R.string.meal_plan_list_title), "Balanced week");
        RecyclerView plans = catalogue.findViewById(R.id.meal_plan_list);
        plans.scrollToPosition(2);
        assertShows(catalogue, "Pro week");

        Activity next = open(MealPlanListActivity.class, search.putExtra("next_meal_plan_id", 2));
        waitFor("no plans listed", () -> rows(next, R.id.meal_plan_list) == 3);
        RecyclerView nextPlans = next.findViewById(R.id.meal_plan_list);
        assertEquals("Vegetarian week", ((TextView) nextPlans.getChildAt(0).findViewById(R.id.view_meal_plan_name)).getText());
    }

    @Test
    public void createMealPlanMakesANewCurrentPlanAndRenamesIt() throws Exception {
        Activity create = open(CreateMealPlanActivity.class, intent(CreateMealPlanActivity.class));
        assertTrue(create.isFinishing());
        int planId = Storage.getInstance().getCurrentUser().getCurrentPlanId();
        assertTrue(planId != 0);
        Activity current = follow(create, CurrentMealPlanActivity.class);
        String name = Storage.getInstance().getMealPlanById(planId).getName();
        assertTrue(name, name.startsWith(context.getString(R.string.recipe_activity_default_plan_name)));
        assertShows(current, name);
        assertVisible(current, R.id.toolbar_days, R.id.meal_plan_menu);

        Activity rename = open(CreateMealPlanActivity.class, intent(CreateMealPlanActivity.class, "change_plan_id", planId));
        assertEquals(name, ((EditText) rename.findViewById(R.id.create_meal_plan_name)).getText().toString());
        assertVisible(rename, R.id.create_meal_plan_name, R.id.create_meal_plan_save);
    }

    @Test
    public void settingsShowsTheAllergyAndReminderPages() throws Exception {
        Activity settings = open(SettingsActivity.class, intent(SettingsActivity.class));
        assertEquals(2, ((ViewPager) settings.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertShows(settings, context.getString(R.string.settings_tab_allergies), context.getString(R.string.settings_tab_reminders),
                context.getString(R.string.allergy_gluten));
        ((ViewPager) settings.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        assertShows(settings, context.getString(R.string.settings_notifications), context.getString(R.string.dinner));
    }

    @Test
    public void recipeSearchForAMealShowsResultsAsRows() throws Exception {
        SelectRecipeKeeper keeper = SelectRecipeKeeper.getInstance();
        keeper.reset();
        keeper.setDay(0);
        keeper.setMeal(2);
        keeper.setPlanId(1);
        keeper.setContain(true);
        Activity search = open(RecipeListActivity.class, intent(RecipeListActivity.class,
                C + "RECIPE_LIST_MODE", C + "SEARCH_MODE", C + "MEAL_TYPE", 2,
                C + "RECIPE_LIST_FROM", "me.midafen.mealplan.ui.adapter.MealPlanDaysAdapter"));
        waitFor("no recipes found", () -> rows(search, R.id.recipe_list) >= 6);
        assertShows(search, context.getString(R.string.recipe_list_search), OATS);
        ((RecyclerView) search.findViewById(R.id.recipe_list)).scrollToPosition(5);
        assertShows(search, "Greek salad");
        assertVisible(search, R.id.recipe_list_search, R.id.recipe_list);
    }

    @Test
    public void feedbackFromTheSearchSendsTheQuery() throws Exception {
        Activity feedback = open(FeedbackActivity.class, intent(FeedbackActivity.class,
                C + "SEARCH_QUERY", "dumplings", C + "SEARCH_SOURCE", 1));
        assertVisible(feedback, R.id.feedback_message, R.id.feedback_email, R.id.feedback_send);
        ((EditText) feedback.findViewById(R.id.feedback_message)).setText("No dumplings at all");
        feedback.findViewById(R.id.feedback_send).performClick();
        waitFor("feedback not sent", feedback::isFinishing);
        assertTrue(server.feedbackMessages().get(0).contains("dumplings"));
    }

    @Test
    public void newsOfASignedInUserShowsTheFollowedUsersEvents() throws Exception {
        AuthHeaderKeeper.getInstance(context).setAuthData(1, "anna-3f9a1c7e5b2d4068");
        Activity news = open(NewsActivity.class, intent(NewsActivity.class));
        // the newest event first: Ben liked the oats
        assertShows(news, context.getString(R.string.news_title), "Ben Ortiz liked a recipe", OATS);
        assertTrue(rows(news, R.id.recycler_view) >= 5);
        assertVisible(news, R.id.recycler_view, R.id.action_friends);
    }

    @Test
    public void friendsSearchFindsAUserByName() throws Exception {
        Activity friends = open(FriendsActivity.class, intent(FriendsActivity.class));
        assertShows(friends, context.getString(R.string.friends_title));
        EditText search = friends.findViewById(R.id.search_editText);
        search.setText("chloe");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertShows(friends, "Chloe Martin", "Quick lunches between lectures.");
        waitFor("others still listed", () -> rows(friends, R.id.recycler_view) == 1 && !shows(friends, "Ben Ortiz"));
    }

    @Test
    public void recipeScreensOpenAsStartRecipeActivitySendsThem() throws Exception {
        CustomActivity from = open(ShareAppActivity.class, intent(ShareAppActivity.class));
        from.startRecipeActivity(Storage.getInstance().getRecipeSummaryById(1), null, null, null, 0);
        Activity recipe = follow(from, RecipeActivity.class);
        assertShows(recipe, OATS, "Rolled oats", "Blueberries", "Stir the oats into the milk in two jars.");
        assertVisible(recipe, R.id.window_recipe_ingredients, R.id.window_recipe_steps);
        assertFalse(recipe.findViewById(R.id.source_textView).isShown());

        from.startRecipeActivity(Storage.getInstance().getRecipeSummaryById(2), null, null, null, 0);
        Activity web = follow(from, RecipeWebActivity.class);
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://www.cookbook.example/recipes/shakshuka", shadowOf(page).getLastLoadedUrl());
        assertShows(web, "cookbook.example", context.getString(R.string.recipe_kitchen_view));
        assertVisible(web, R.id.kitchen_view, R.id.recipe_more);
    }

    @Test
    public void kitchenViewShowsTheRecipeForTheChosenServings() throws Exception {
        Activity kitchen = open(KitchenViewActivity.class, intent(KitchenViewActivity.class,
                C + "RECIPE_ID", 1, C + "RECIPE_MULTIPLIER", 2f));
        assertShows(kitchen, OATS, "4 " + context.getString(R.string.servings_n), "Rolled oats",
                context.getString(R.string.view_step_stage) + " 1/2");
        assertEquals(4, rows(kitchen, R.id.recycler_view));
    }

    @Test
    public void recipeCookedStartShowsTheRecipe() throws Exception {
        Activity from = host();
        RecipeCookedActivity.start(from, 5, 1);
        Activity cooked = follow(from, RecipeCookedActivity.class);
        assertShows(cooked, OATS, context.getString(R.string.recipe_cooked_how_easy));
        assertVisible(cooked, R.id.dialog_rate_bar);
    }

    @Test
    public void reportErrorStartNamesTheRecipe() throws Exception {
        Activity from = host();
        ReportErrorActivity.start(from, 2, "Shakshuka");
        Activity report = follow(from, ReportErrorActivity.class);
        assertShows(report, context.getString(R.string.report_error_title), context.getString(R.string.report_error_note, "Shakshuka"));
        assertVisible(report, R.id.comment, R.id.feedback_dialog_send, R.id.recipe_error_ingredients);
    }

    @Test
    public void shareAppStartShowsTheShareButtons() throws Exception {
        Activity from = host();
        ShareAppActivity.start(from);
        Activity share = follow(from, ShareAppActivity.class);
        assertVisible(share, R.id.share_app_facebook, R.id.share_app_vk, R.id.share_app_google_plus, R.id.share_app_common);
    }

    @Test
    public void purchaseScreensShowTheStorePrices() throws Exception {
        Activity purchase = open(PurchaseActivity.class, intent(PurchaseActivity.class,
                C + "PURCHASE_SOURCE", "Purchased from meal plan list"));
        assertShows(purchase, "$2.99", "$6.99", "$19.99");
        assertVisible(purchase, R.id.purchase_button_month, R.id.purchase_button_quarter, R.id.purchase_button_year);

        Activity single = open(SinglePurchaseActivity.class, intent(SinglePurchaseActivity.class,
                C + "PURCHASE_SOURCE", "Purchased from nutrition"));
        assertShows(single, "$14.99");
        assertVisible(single, R.id.purchase_buy, R.id.no_thanks);
    }
}
