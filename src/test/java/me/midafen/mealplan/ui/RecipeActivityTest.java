/*
 * Robolectric tests that drive the recipe screen the way a user would. They tap views, pick menu
 * items and fill dialogs, then check the texts shown, the rows in Storage, toasts, started intents
 * and the state on the fake backend that the TestApp rule runs. Recipes open through openRecipe,
 * which lets a host screen build the intent just as the app does and then waits for the lists to
 * fill. Settings, auth data and keepers are app-wide singletons, and several tests change them
 * before opening a recipe, because a screen reads them when it loads. Background work is awaited
 * with waitFor. The paused main looper is advanced by hand after spinner changes and back presses.
 */
package me.midafen.mealplan.ui;

import static me.midafen.mealplan.TestApp.COMMON;
import static me.midafen.mealplan.TestApp.OATS;
import static me.midafen.mealplan.TestApp.alert;
import static me.midafen.mealplan.TestApp.handles;
import static me.midafen.mealplan.TestApp.localUser;
import static me.midafen.mealplan.TestApp.menu;
import static me.midafen.mealplan.TestApp.message;
import static me.midafen.mealplan.TestApp.next;
import static me.midafen.mealplan.TestApp.open;
import static me.midafen.mealplan.TestApp.rows;
import static me.midafen.mealplan.TestApp.shownDialog;
import static me.midafen.mealplan.TestApp.tap;
import static me.midafen.mealplan.TestApp.text;
import static me.midafen.mealplan.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import me.midafen.mealplan.R;
import me.midafen.mealplan.TestApp;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.system.Plan;
import me.midafen.mealplan.db.entity.system.PlanRecipe;
import me.midafen.mealplan.db.entity.user.User;
import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.http.HttpTask;
import me.midafen.mealplan.http.json.CommentJson;

/**
 * The in-app recipe screen (RecipeActivity) and the screens it opens, used as a user uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {
    /**
     * This one string is passed both as the fourth constructor argument of the stored user and as
     * the auth token, so the local user row and the session agree in the sent-comment test.
     */
    private static final String ANNA = "anna-3f9a1c7e5b2d4068";

    @Rule
    public final TestApp app = new TestApp();
    /**
     * The Robolectric application, used to resolve string resources and to reach the context-keyed
     * singletons.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp after localUser(), so getCurrentUser() on it returns that user in the
     * helpers and tests.
     */
    private Storage storage;
    /** The screen that opened the recipe last. */
    private CustomActivity host;

    /**
     * Runs before each test, so every test starts as the user that localUser() sets up.
     */
    @Before
    public void setUp() {
        localUser();
        storage = Storage.getInstance();
    }

    /** Opens the recipe the way CustomActivity.startRecipeActivity sends it and waits for its lists. */
    private RecipeActivity openRecipe(int recipeId, Integer planRecipeId) throws InterruptedException {
        // The opened screen is assigned to a CustomActivity field, so it is a CustomActivity and
        // has the app's own startRecipeActivity. The temporary-user test later checks that this
        // host was finished.
        host = open(ShareAppActivity.class, new Intent(context, ShareAppActivity.class));
        // A null planRecipeId opens the recipe outside any plan. Other tests rely on that case:
        // the cooked button stays hidden, and backing out with chosen ingredients warns.
        host.startRecipeActivity(storage.getRecipeSummaryById(recipeId), planRecipeId, null, null, 1);
        // next() takes the intent the host actually started, so the recipe opens with exactly the
        // extras the app builds.
        final RecipeActivity recipe = open(RecipeActivity.class, next(host, RecipeActivity.class));
        // Both lists fill after the screen opens, so row counts or texts checked before this wait
        // could still be empty.
        waitFor("recipe not shown", () -> rows(recipe, R.id.window_recipe_steps) > 0
                && rows(recipe, R.id.window_recipe_ingredients) > 0);
        return recipe;
    }

    /**
     * Creates a plan owned by the current user and adds the recipe to it. Returns the new plan
     * recipe's id, narrowed from the long that addSelectedRecipeByParams returns.
     */
    private int planRecipe(int recipeId) {
        Plan plan = new Plan();
        plan.setName("Test week");
        plan.setUserId(storage.getCurrentUser().get_id());
        plan.setOriginalPlanId(-1);
        // The plan is inserted before plan.get_id() is passed on in the next line.
        storage.insertPlan(plan);
        return (int) storage.addSelectedRecipeByParams(recipeId, plan.get_id(), 1, 2, 1f);
    }

    /**
     * Reads a text from the index-th child of a list layout. ViewGroup.getChildAt returns null
     * past the end, so a missing row fails with an exception rather than an assertion message.
     */
    private static String row(Activity screen, int listId, int index, int textId) {
        return ((TextView) ((ViewGroup) screen.findViewById(listId)).getChildAt(index).findViewById(textId)).getText().toString();
    }

    /**
     * The quantity text of one ingredient row, for example "80 g" for row 0 of recipe 1 at the
     * starting portion count.
     */
    private static String qty(Activity screen, int index) {
        return row(screen, R.id.window_recipe_ingredients, index, R.id.view_recipe_ingredient_quantity);
    }

    /**
     * Spinner position p means p + 1 portions, and recipe 1 starts at 2 portions (80 g). Position
     * 3 gives 4 portions and doubles the amounts; position 5 gives 6 portions and triples them.
     */
    private static void selectPortions(Activity screen, int position) {
        ((Spinner) screen.findViewById(R.id.window_recipe_portion_spinner)).setSelection(position);
        // The selection listener runs on the paused main looper, so without this idle the
        // quantities would still show the old portions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses back, then moves the main looper 350 ms ahead so that work the screen posts with a
     * short delay runs before the test checks isFinishing.
     */
    private static void back(Activity screen) {
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    /**
     * Checks the recipe's texts and how the ingredient amounts follow the portion count, for
     * spinner choices, a typed-in count and the ounce unit setting.
     */
    @Test
    public void recipeShowsNameTimeIngredientsStepsAndDescriptionRescaledByPortions() throws Exception {
        RecipeActivity recipe = openRecipe(1, null);
        assertEquals(OATS, text(recipe, R.id.window_recipe_name));
        // The time shows as the minute count followed by the short minute unit, with no space
        // between them.
        assertEquals("10" + context.getString(R.string.min_short), text(recipe, R.id.recipe_time));
        assertEquals("Oats soaked overnight in milk with blueberries and honey.", text(recipe, R.id.window_recipe_description));
        assertEquals("Rolled oats", row(recipe, R.id.window_recipe_ingredients, 0, R.id.view_recipe_ingredient_name));
        assertEquals("80 g", qty(recipe, 0));
        assertEquals(2, rows(recipe, R.id.window_recipe_steps));
        assertTrue(row(recipe, R.id.window_recipe_steps, 0, R.id.view_recipe_step_description).startsWith("Stir the oats"));
        assertTrue(row(recipe, R.id.window_recipe_steps, 1, R.id.view_recipe_step_description).startsWith("Top with blueberries"));

        // Position 3 is 4 portions, twice the starting 2, so 80 g becomes 160 g.
        selectPortions(recipe, 3);
        assertEquals("160 g", qty(recipe, 0));
        // Position 20 does not set a count; it opens a dialog for a typed count. Typing 30
        // portions gives 80 × 30 / 2 = 1200 g.
        selectPortions(recipe, 20);
        Dialog more = shownDialog();
        assertTrue(more.isShowing());
        ((EditText) more.findViewById(R.id.recipe_portion_count)).setText("30");
        more.findViewById(R.id.recipe_portion_count_ok).performClick();
        assertFalse(more.isShowing());
        assertEquals("1200 g", qty(recipe, 0));

        // Setting units to 1 switches to ounces. The setting is only read when a screen loads, so
        // a fresh screen is opened. It starts at the default portions again: 80 g / 28.35 ≈ 2.82,
        // shown as "2.8 oz".
        SettingsWrapper.getInstance(context).setInt(COMMON + "SETTINGS_UNITS", 1);
        RecipeActivity ounces = openRecipe(1, null);
        assertEquals("2.8 oz", qty(ounces, 0));
        assertEquals("3.7", text(ounces, R.id.activity_recipe_weight));
        assertEquals(context.getString(R.string.unit_oz) + "/", text(ounces, R.id.activity_recipe_weight_label));
    }

    /**
     * Id 99 has no recipe in storage. The intent is built by hand with only the id and the
     * hide-price extra, and the screen toasts and finishes itself.
     */
    @Test
    public void recipeThatCannotBeLoadedToastsAndCloses() throws Exception {
        RecipeActivity recipe = open(RecipeActivity.class, new Intent(context, RecipeActivity.class)
                .putExtra(COMMON + "RECIPE_ID", 99).putExtra(COMMON + "RECIPE_HIDE_PRICE", false));
        // Loading fails after the screen opens, so finishing is awaited rather than asserted at
        // once.
        waitFor("not closed", recipe::isFinishing);
        assertEquals(context.getString(R.string.failed_to_open_recipe), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The counter changes as soon as the icon is tapped, while the backend count is awaited,
     * because it is sent in the background.
     */
    @Test
    public void likeAndDislikeChangeTheCounterAndTheBackend() throws Exception {
        RecipeActivity recipe = openRecipe(1, null);
        assertEquals("14", text(recipe, R.id.window_recipe_likes));
        recipe.findViewById(R.id.window_recipe_like_image).performClick();
        assertEquals("15", text(recipe, R.id.window_recipe_likes));
        waitFor("like not sent", () -> app.server.recipeLikes(1) == 15);
        assertTrue(storage.isRecipeLiked(1));
        // disliking a liked recipe takes the like back as well
        recipe.findViewById(R.id.window_recipe_dislike_image).performClick();
        // Going from 15 to 13 counts twice: minus 1 for the withdrawn like and minus 1 for the new
        // dislike.
        assertEquals("13", text(recipe, R.id.window_recipe_likes));
        waitFor("dislike not sent", () -> app.server.recipeLikes(1) == 13);
        assertTrue(storage.isRecipeDisliked(1) && !storage.isRecipeLiked(1));
    }

    /**
     * The single favourite menu item adds the recipe on the first use and removes it on the
     * second, and its title switches between the two.
     */
    @Test
    public void favouriteAddLikesTheRecipeAndRemoveTakesItOut() throws Exception {
        RecipeActivity recipe = openRecipe(1, null);
        menu(recipe, R.id.favorite);
        assertEquals(context.getString(R.string.recipe_activity_added_to_favourites), ShadowToast.getTextOfLatestToast());
        assertNotNull(storage.getFavouriteRecipeById(1));
        // Adding a favourite sets result code 5 on the screen, which is what the screen that
        // opened it receives.
        assertEquals(5, shadowOf(recipe).getResultCode());
        // Adding a favourite also likes the recipe, so the counter goes from 14 to 15 and the
        // backend is updated too.
        assertEquals("15", text(recipe, R.id.window_recipe_likes));
        waitFor("like not sent", () -> app.server.recipeLikes(1) == 15);

        // Opens the overflow popup so the item's title can be read; it should now offer removal.
        recipe.findViewById(R.id.recipe_more).performClick();
        assertEquals(context.getString(R.string.recipe_menu_from_favorites),
                ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.favorite).getTitle().toString());
        menu(recipe, R.id.favorite);
        assertEquals(context.getString(R.string.recipe_activity_removed_to_favourites), ShadowToast.getTextOfLatestToast());
        assertNull(storage.getFavouriteRecipeById(1));
    }

    /**
     * Checks that ingredients chosen in choose-what-to-buy mode are saved with the plan recipe
     * when the user leaves, and are shown checked when it opens again.
     */
    @Test
    public void chosenIngredientsAreSavedForThePlanRecipeOnBack() throws Exception {
        int planRecipeId = planRecipe(1);
        RecipeActivity recipe = openRecipe(1, planRecipeId);
        // Entering the mode shows a hint toast, and the same button then reads buy-all.
        recipe.findViewById(R.id.choose_what_to_buy).performClick();
        assertEquals(context.getString(R.string.choose_buy_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.buy_all), text(recipe, R.id.choose_what_to_buy));
        // Child 1 is the second ingredient row. Tapping a row in this mode checks its box.
        View milk = ((ViewGroup) recipe.findViewById(R.id.window_recipe_ingredients)).getChildAt(1);
        milk.performClick();
        assertTrue(((CheckBox) milk.findViewById(R.id.view_recipe_ingredient_check)).isChecked());
        back(recipe);
        assertTrue(recipe.isFinishing());
        // The save happens on back. It marks the plan recipe as manual and stores exactly the one
        // checked ingredient.
        assertTrue(storage.getPlanRecipeById(planRecipeId).isManualIngredients());
        assertEquals(1, storage.getSelectedBuyItemsForPlanRecipe(planRecipeId).size());

        RecipeActivity again = openRecipe(1, planRecipeId);
        // The saved choice loads after the screen opens, so the button text is awaited before the
        // checkbox is read.
        waitFor("selection not shown again", () -> text(again, R.id.choose_what_to_buy).equals(context.getString(R.string.buy_all)));
        View milkAgain = ((ViewGroup) again.findViewById(R.id.window_recipe_ingredients)).getChildAt(1);
        assertTrue(((CheckBox) milkAgain.findViewById(R.id.view_recipe_ingredient_check)).isChecked());
    }

    /**
     * Without a plan recipe there is nowhere to keep the choice. Back then shows a warning instead
     * of closing, and the screen closes only after the positive button.
     */
    @Test
    public void backWithChosenIngredientsButNoPlanRecipeWarns() throws Exception {
        RecipeActivity recipe = openRecipe(1, null);
        recipe.findViewById(R.id.choose_what_to_buy).performClick();
        ((ViewGroup) recipe.findViewById(R.id.window_recipe_ingredients)).getChildAt(0).performClick();
        back(recipe);
        AlertDialog warning = alert();
        assertEquals(context.getString(R.string.choose_buy_warning), message(warning));
        assertFalse(recipe.isFinishing());
        tap(warning.getButton(AlertDialog.BUTTON_POSITIVE));
        // The same 350 ms step as back(), needed for the screen to finish after the warning is
        // confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(recipe.isFinishing());
    }

    /**
     * Comments are posted straight to the fake backend as user 2 before the recipe opens, so the
     * screen loads all 12.
     */
    @Test
    public void commentsShowTheFirstTenThenAllThenHide() throws Exception {
        AuthHeaderKeeper.getInstance(context).setAuthData(2, "ben-7d2e41a09c6b3f15");
        for (int i = 1; i <= 12; i++) {
            HttpTask.request(context, "POST", "/recipes/3/comments", new CommentJson("Comment " + i), Object.class);
        }
        RecipeActivity recipe = openRecipe(3, null);
        waitFor("comments not shown", () -> rows(recipe, R.id.window_recipe_comments) == 10);
        // Only 10 are listed at first, newest first, so "Comment 12" is row 0.
        assertEquals("Comment 12", row(recipe, R.id.window_recipe_comments, 0, R.id.view_recipe_comment_text));
        assertEquals("Ben Ortiz", row(recipe, R.id.window_recipe_comments, 0, R.id.view_recipe_comment_user));
        View showAll = recipe.findViewById(R.id.window_recipe_show_all_comments);
        View hide = recipe.findViewById(R.id.window_recipe_hide_comments);
        assertTrue(showAll.isShown());
        showAll.performClick();
        // Show-all and hide swap their visibility each time. Hiding cuts the list back to 10
        // rather than removing it.
        assertEquals(12, rows(recipe, R.id.window_recipe_comments));
        assertTrue(hide.isShown() && !showAll.isShown());
        hide.performClick();
        assertEquals(10, rows(recipe, R.id.window_recipe_comments));
        assertTrue(showAll.isShown() && !hide.isShown());
    }

    /**
     * Recipe 2 already has 2 comments. A posted comment is listed first with the signed-in user's
     * name, and the box is cleared.
     */
    @Test
    public void sentCommentComesBackFirstAndARefusedOneToasts() throws Exception {
        // User 1 is stored locally with the same token that the auth data carries next, so the new
        // comment row can show this user's name.
        storage.insertUser(new User(1, "Anna Keller", "anna@example.com", ANNA, 0));
        AuthHeaderKeeper.getInstance(context).setAuthData(1, ANNA);
        RecipeActivity recipe = openRecipe(2, null);
        waitFor("comments not shown", () -> rows(recipe, R.id.window_recipe_comments) == 2);
        EditText box = recipe.findViewById(R.id.window_recipe_comment);
        box.setText("Great with crusty bread");
        recipe.findViewById(R.id.window_recipe_comment_enter).performClick();
        waitFor("comment not listed", () -> rows(recipe, R.id.window_recipe_comments) == 3);
        assertEquals("Great with crusty bread", row(recipe, R.id.window_recipe_comments, 0, R.id.view_recipe_comment_text));
        assertEquals("Anna Keller", row(recipe, R.id.window_recipe_comments, 0, R.id.view_recipe_comment_user));
        assertEquals("", box.getText().toString());

        // Replacing the token makes the next post be refused. A toast is shown, the list keeps its
        // 3 rows and nothing is added.
        AuthHeaderKeeper.getInstance(context).setAuthData(1, "expired-token");
        box.setText("Once more");
        recipe.findViewById(R.id.window_recipe_comment_enter).performClick();
        waitFor("no error shown", () -> context.getString(R.string.comment_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows(recipe, R.id.window_recipe_comments));
    }

    /**
     * The user from setUp may not comment. Its dialog offers sign-in, which logs out and closes
     * both the host and the recipe.
     */
    @Test
    public void temporaryUserSignsInFromTheCommentBoxAndGetsTheRecipeBack() throws Exception {
        RecipeActivity recipe = openRecipe(2, null);
        recipe.findViewById(R.id.window_recipe_comment).performClick();
        Dialog denied = shownDialog();
        assertTrue(denied.isShowing());
        tap(denied.findViewById(R.id.dialog_comment_denied_sign_in));
        assertTrue("LOGOUT closes every screen", host.isFinishing() && recipe.isFinishing());
        Intent loginIntent = next(recipe, LoginActivity.class);
        // The login screen is told not to sign in automatically, so the user enters the account by
        // hand.
        assertTrue(loginIntent.getBooleanExtra(COMMON + "PREVENT_AUTO_LOGIN", false));

        LoginActivity login = open(LoginActivity.class, loginIntent);
        ((EditText) login.findViewById(R.id.login_email)).setText("anna@example.com");
        login.findViewById(R.id.login_sign_in).performClick();
        waitFor("not signed in", login::isFinishing);
        // After sign-in, the login screen starts the recipe screen again with id 2 and then the
        // current meal plan, in that order, as next() takes them.
        Intent reopened = next(login, RecipeActivity.class);
        assertEquals(2, reopened.getIntExtra(COMMON + "RECIPE_ID", -1));
        next(login, CurrentMealPlanActivity.class);
        RecipeActivity back = open(RecipeActivity.class, reopened);
        waitFor("recipe not shown", () -> text(back, R.id.window_recipe_name).equals("Shakshuka"));
        // For a signed-in user the comment box takes focus instead of showing the dialog.
        assertTrue(back.findViewById(R.id.window_recipe_comment).isFocusable());
    }

    /**
     * While the user is not pro, the energy button and the allergy hint lead to the purchase
     * screen, each with its own source extra. With an active subscription they show the data
     * instead.
     */
    @Test
    public void energyAndAllergyHintOfferThePurchaseUntilTheUserIsPro() throws Exception {
        // Setting allergies to 1 makes the screen list the recipe's allergens and show the pro
        // label.
        SettingsWrapper.getInstance(context).setInt(COMMON + "SETTINGS_ALLERGIES", 1);
        RecipeActivity recipe = openRecipe(1, null);
        assertTrue(recipe.findViewById(R.id.activity_recipe_pro_label).isShown());
        tap(recipe.findViewById(R.id.activity_recipe_energy_button));
        assertEquals("Purchased from nutrition", next(recipe, PurchaseActivity.class).getStringExtra(COMMON + "PURCHASE_SOURCE"));
        TextView allergies = recipe.findViewById(R.id.allergies_textView);
        assertEquals(context.getString(R.string.contains_allergens) + " " + context.getString(R.string.allergy_gluten),
                allergies.getText().toString());
        tap(allergies);
        assertEquals(context.getString(R.string.allergy_pro_hint_recipe), message(alert()));
        tap(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Purchased from allergy", next(recipe, PurchaseActivity.class).getStringExtra(COMMON + "PURCHASE_SOURCE"));

        // The end time is 30 × 86,400,000 ms, that is 30 days after now, so the subscription is
        // active during the rest of the test.
        long now = System.currentTimeMillis();
        LicenseKeeper.getInstance(context).updateSubscriptionState(true, false, now, now + 30L * 86400000L);
        tap(allergies);
        assertEquals(context.getString(R.string.allergy_hint_recipe), message(alert()));
        // For a pro user the allergy alert only informs, so it has no positive button to buy.
        assertFalse(alert().getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        alert().dismiss();
        tap(recipe.findViewById(R.id.activity_recipe_energy_button));
        Dialog calories = shownDialog();
        assertEquals("107 g", ((TextView) calories.findViewById(R.id.dialog_calories_weight)).getText().toString());
        assertEquals("160", ((TextView) calories.findViewById(R.id.dialog_calories_value)).getText().toString());
        assertEquals("6 g", ((TextView) calories.findViewById(R.id.dialog_calories_proteins)).getText().toString());
        tap(calories.findViewById(R.id.dialog_calories_done));
        assertFalse(calories.isShowing());
        // No further screen was started: the purchase intents above were already taken by next(),
        // and a pro user's energy tap opens only the dialog.
        assertNull(shadowOf(recipe).getNextStartedActivity());
    }

    /**
     * A current plan id of 0 means there is no plan, so adding creates a plan with the default
     * name and makes it the current one.
     */
    @Test
    public void addToCurrentPlanMakesADefaultPlanWhenThereIsNone() throws Exception {
        RecipeActivity recipe = openRecipe(1, null);
        assertEquals(0, storage.getCurrentUser().getCurrentPlanId());
        // Position 3 is 4 portions, which is stored as multiplier 2 on the added plan recipe.
        selectPortions(recipe, 3);
        recipe.findViewById(R.id.recipe_add).performClick();
        Dialog position = shownDialog();
        ((Spinner) position.findViewById(R.id.dialog_recipe_position_day)).setSelection(2);
        ((Spinner) position.findViewById(R.id.dialog_recipe_position_meal)).setSelection(4);
        position.findViewById(R.id.dialog_recipe_position_ok).performClick();
        assertFalse(position.isShowing());
        assertEquals(context.getString(R.string.recipe_added_to_plan), ShadowToast.getTextOfLatestToast());
        // A successful add through the dialog sets result code 1 on the screen.
        assertEquals(1, shadowOf(recipe).getResultCode());
        int planId = storage.getCurrentUser().getCurrentPlanId();
        assertEquals(context.getString(R.string.recipe_activity_default_plan_name), storage.getMealPlanById(planId).getName());
        PlanRecipe added = storage.selectRecipesInPlanForDays(planId, 1, 2, 2, 2).get(0);
        assertEquals(4, added.getMeal());
        assertEquals(2f, added.getMultiplier(), 0.001f);
    }

    /**
     * SelectRecipeKeeper is a shared singleton. With contain set, the recipe screen is in
     * slot-picking mode, so add skips the position dialog and uses the keeper's plan, day and
     * meal.
     */
    @Test
    public void addWhilePickingASlotPutsTheRecipeThereAndReturns() throws Exception {
        // planRecipe(4) is only called to get a plan that exists, whose id the keeper then points
        // at.
        int planId = storage.getPlanRecipeById(planRecipe(4)).getPlanId();
        SelectRecipeKeeper keeper = SelectRecipeKeeper.getInstance();
        keeper.setPlanId(planId);
        keeper.setDay(3);
        keeper.setMeal(1);
        keeper.setContain(true);
        RecipeActivity recipe = openRecipe(1, null);
        recipe.findViewById(R.id.recipe_add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recipe).getResultCode());
        assertTrue(recipe.isFinishing());
        // The add clears contain, so later screens and tests are no longer in picking mode.
        assertFalse(keeper.isContain());
        assertEquals(1, storage.selectRecipesInPlanForDays(planId, 1, 3, 3, 3).get(0).getMeal());
    }

    @Test
    public void menuOpensTheSourceInTheBrowserAndReportsAnError() throws Exception {
        // Registers a handler for https views, so the browser intent can resolve and be recorded.
        IntentFilter browsers = new IntentFilter(Intent.ACTION_VIEW);
        browsers.addDataScheme("https");
        handles(browsers);
        RecipeActivity recipe = openRecipe(2, null);
        menu(recipe, R.id.open_browser);
        // Opening the source first asks for confirmation, and the message names the source site.
        assertTrue(message(alert()).contains("cookbook.example"));
        tap(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent browser = shadowOf(recipe).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.cookbook.example/recipes/shakshuka", browser.getDataString());

        menu(recipe, R.id.report_error);
        Activity report = open(ReportErrorActivity.class, next(recipe, ReportErrorActivity.class));
        // a row for each of the recipe's two tags
        assertEquals("Vegetarian", ((CheckBox) report.findViewById(R.id.recipe_error_tag_2)).getText().toString());
        assertFalse(report.findViewById(R.id.layout_tag_3).isShown());
        ((CheckBox) report.findViewById(R.id.recipe_error_tag_2)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.recipe_error_ingredients)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.recipe_error_time)).setChecked(true);
        ((EditText) report.findViewById(R.id.comment)).setText("Four eggs are not enough");
        report.findViewById(R.id.feedback_dialog_send).performClick();
        waitFor("report not sent", report::isFinishing);
        assertEquals(context.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // The sent text holds the recipe name, each checked item, the comment and the checked tag.
        // Price and the unchecked tag stay out.
        String sent = app.server.feedbackMessages().get(0);
        for (String part : new String[]{"Shakshuka", context.getString(R.string.report_error_ingredients),
                context.getString(R.string.report_error_time), "Four eggs are not enough", "Wrong tag: Vegetarian"}) {
            assertTrue(sent, sent.contains(part));
        }
        assertFalse(sent, sent.contains(context.getString(R.string.report_error_price)) || sent.contains("Breakfast"));
    }

    /**
     * In a plan, changing the portions is written at once to the plan recipe. Position 5 is 6
     * portions, which is multiplier 3.
     */
    @Test
    public void planRecipeKeepsItsPortionsAndOpensKitchenViewAndCooked() throws Exception {
        int planRecipeId = planRecipe(1);
        RecipeActivity recipe = openRecipe(1, planRecipeId);
        selectPortions(recipe, 5);
        assertEquals(3f, storage.getPlanRecipeById(planRecipeId).getMultiplier(), 0.001f);
        recipe.findViewById(R.id.kitchen_view_button).performClick();
        Intent kitchenIntent = next(recipe, KitchenViewActivity.class);
        assertEquals(3f, kitchenIntent.getFloatExtra(COMMON + "RECIPE_MULTIPLIER", 0), 0.001f);
        Activity kitchen = open(KitchenViewActivity.class, kitchenIntent);
        // The kitchen view gets multiplier 3 and shows 3 × 2 = 6 servings.
        waitFor("servings not shown", () -> text(kitchen, R.id.servings).equals("6 " + context.getString(R.string.servings_n)));

        // The cooked button appears only for a plan recipe; the share test shows it hidden without
        // one.
        assertTrue(recipe.findViewById(R.id.cooked_button).isShown());
        recipe.findViewById(R.id.cooked_button).performClick();
        Intent cookedIntent = next(recipe, RecipeCookedActivity.class);
        AppCompatActivity cooked = open(RecipeCookedActivity.class, cookedIntent);
        waitFor("cooked recipe not named", () -> OATS.equals(String.valueOf(cooked.getSupportActionBar().getTitle())));
        // the dish's photo, from another app, is kept with the plan recipe, readable after a restart too; opened again
        // it is changed, then removed
        pickPhoto(cooked, R.id.photo_button, "content://media/external/images/media/7");
        assertEquals("content://media/external/images/media/7", storage.getPlanRecipeById(planRecipeId).getImagePath());
        // A persisted permission is taken for the picked Uri, so it stays readable after the app
        // restarts.
        assertEquals(Uri.parse("content://media/external/images/media/7"),
                context.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        AppCompatActivity again = open(RecipeCookedActivity.class, cookedIntent);
        waitFor("photo not shown", () -> again.findViewById(R.id.photo_buttons).isShown());
        // Once a photo is stored, the edit and remove buttons replace the add-photo button.
        assertFalse(again.findViewById(R.id.photo_button).isShown());
        pickPhoto(again, R.id.cooked_edit_photo, "content://media/external/images/media/8");
        assertEquals("content://media/external/images/media/8", storage.getPlanRecipeById(planRecipeId).getImagePath());
        tap(again.findViewById(R.id.cooked_remove_photo));
        assertNull(storage.getPlanRecipeById(planRecipeId).getImagePath());
        assertTrue(again.findViewById(R.id.photo_button).isShown());
        RatingBar howEasy = again.findViewById(R.id.dialog_rate_bar);
        // The listener is called directly with fromUser set to true, the way a user's rating
        // arrives. Rating finishes the cooked screen.
        howEasy.getOnRatingBarChangeListener().onRatingChanged(howEasy, 4, true);
        assertTrue(again.isFinishing());

        RecipeActivity reopened = openRecipe(1, planRecipeId);
        assertEquals(5, ((Spinner) reopened.findViewById(R.id.window_recipe_portion_spinner)).getSelectedItemPosition());
        // The reopened screen keeps position 5, so the amounts are 80 × 3 = 240 g.
        assertEquals("240 g", qty(reopened, 0));
    }

    /** Taps the view, which asks another app for a photo, and answers with the photo's Uri. */
    private static void pickPhoto(Activity screen, int viewId, String uri) {
        // The tap must start an ACTION_OPEN_DOCUMENT request, the document-picker action whose
        // Uris allow a persisted permission.
        tap(screen.findViewById(viewId));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // Passing back the very intent that was started lets Robolectric deliver the result with
        // the request code it was started with.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void shareDialogSharesTheRecipeText() throws Exception {
        // Registers a text/plain send handler, so the chooser intent can be built and recorded.
        handles(new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        RecipeActivity recipe = openRecipe(1, null);
        assertFalse(recipe.findViewById(R.id.cooked_button).isShown());
        recipe.findViewById(R.id.recipe_share).performClick();
        Dialog share = shownDialog();
        share.findViewById(R.id.dialog_share_common).performClick();
        assertFalse(share.isShowing());
        Intent chooser = shadowOf(recipe).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is built from the name, "ingredient - quantity" lines and the step
        // texts.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[]{OATS, "Rolled oats - 80 g", "Stir the oats into the milk in two jars."}) {
            assertTrue(text, text.contains(part));
        }

        // The share dialog is reused, so the views of the same instance are clicked after each
        // reopening.
        recipe.findViewById(R.id.recipe_share).performClick();
        share.findViewById(R.id.dialog_share_google_plus).performClick();
        // Sharing through this choice starts an activity for a result, with request code 4.
        assertEquals(4, shadowOf(recipe).getNextStartedActivityForResult().requestCode);
        recipe.findViewById(R.id.recipe_share).performClick();
        share.findViewById(R.id.dialog_share_cancel).performClick();
        assertFalse(share.isShowing());
    }
}
