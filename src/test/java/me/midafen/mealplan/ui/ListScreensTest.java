/*
 * Drives the plan catalogue, the favourite plans list, the recipe search and favourites, the
 * recipe picker for a plan slot and the nothing-found feedback flow under Robolectric. It taps
 * views and then reads back text, dialogs, toasts, started intents and storage. Each test starts
 * as a local user and opens a screen with an intent built from key/value extras. It waits until
 * the screen's list holds the expected number of rows before asserting. Tap helpers idle the main
 * looper afterwards, so click handlers and posted work have run before the next check. The rule's
 * server is read by some tests, and its data and URL are changed by others.
 */
package me.midafen.mealplan.ui;

import static me.midafen.mealplan.TestApp.COMMON;
import static me.midafen.mealplan.TestApp.OATS;
import static me.midafen.mealplan.TestApp.localUser;
import static me.midafen.mealplan.TestApp.open;
import static me.midafen.mealplan.TestApp.row;
import static me.midafen.mealplan.TestApp.rows;
import static me.midafen.mealplan.TestApp.shownDialog;
import static me.midafen.mealplan.TestApp.text;
import static me.midafen.mealplan.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import me.midafen.mealplan.R;
import me.midafen.mealplan.TestApp;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.helper.Storage;

/**
 * The meal plan list and the recipe list, used as a user uses them, with the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Tests read the server this rule holds, and some change it: one edits its recipe map and
     * another swaps its URL.
     */
    @Rule
    public final TestApp app = new TestApp();
    /**
     * Application context used to read strings and to reach settings, storage and local
     * broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so every screen opens for the same local user.
        localUser();
    }

    /**
     * Builds an explicit intent and reads the varargs as key, value, key, value. For example,
     * (MODE, SEARCH) puts one extra, MODE=SEARCH. An odd count reads extras[i + 1] past the end on
     * the last key and throws ArrayIndexOutOfBoundsException.
     */
    private static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * Clicks the child with the id found inside the view. It then drains the main looper, so the
     * click's posted work, such as dialogs and adapter updates, has run before the caller asserts.
     */
    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of the drop-down menu shown last (androidx PopupMenu, shown as a PopupWindow). */
    private void popupItem(int titleId) {
        // Robolectric keeps the popup windows the application shows; the newest one is taken as
        // the menu just opened.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu shown", window);
        // The menu's list is either the content view itself or the first child of a wrapping
        // group, depending on how the popup lays it out.
        ListView items = window.getContentView() instanceof ListView ? (ListView) window.getContentView()
                : (ListView) ((ViewGroup) window.getContentView()).getChildAt(0);
        // Items are matched by their shown title against the string resource, so a retitled item
        // fails the search rather than tapping another entry.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(context.getString(titleId))) {
                // Passes the position as the id too. The click goes through the ListView's item
                // listener, and the looper is then idled so the chosen action runs.
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no title matched; fails with the title that was missing.
        fail(context.getString(titleId) + " not in the menu");
    }

    /**
     * Finds the view by id in the current dialog's decor view and taps it as click() does.
     */
    private static void tapInDialog(int id) {
        click(shownDialog().getWindow().getDecorView(), id);
    }

    /**
     * Text of the most recent toast Robolectric recorded.
     */
    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Catalogue mode. Three plans are listed, and the first card is recommended with 41 likes and
     * no menu. Its day rows open the plan for result 13 with the plan id and day index. Its
     * allergy button counts recipes against the stored allergy setting, and its annotation toggles
     * between more and less.
     */
    @Test
    public void catalogueCardsShowTheDaysLikesAllergiesAndAnnotation() throws Exception {
        // Written before the list opens, so the cards read it when they are bound.
        SettingsWrapper.getInstance(context).setInt(COMMON + "SETTINGS_ALLERGIES", 1); // gluten, as the settings screen keeps it
        // Search mode selects the catalogue of all plans rather than the favourites.
        Activity list = open(MealPlanListActivity.class, intent(MealPlanListActivity.class, COMMON + "MEAL_PLAN_LIST_MODE", COMMON + "SEARCH_MODE"));
        // The catalogue loads asynchronously, so the test polls until all three plans appear
        // before reading rows.
        waitFor("no plans listed", () -> rows(list, R.id.meal_plan_list) == 3);
        View card = row(list, R.id.meal_plan_list, 0);
        assertEquals("Balanced week", text(card, R.id.view_meal_plan_name));
        assertTrue(card.findViewById(R.id.recommended).isShown());
        assertEquals("41", text(card, R.id.view_meal_plan_likes));
        assertTrue(card.findViewById(R.id.view_meal_plan_like_image).isShown());
        // A catalogue card hides its own menu; the favourites list shows it, as the next test
        // uses.
        assertFalse(card.findViewById(R.id.view_meal_plan_menu).isShown());

        // the week's days, Monday first, each with its recipes; a day opens the plan there
        View monday = ((RecyclerView) card.findViewById(R.id.view_meal_plan_recipes)).getChildAt(0);
        assertEquals(context.getString(R.string.monday), text(monday, R.id.view_meal_plan_list_day_name));
        assertEquals(OATS + "\nRed lentil soup\nChicken and peanut stir-fry", text(monday, R.id.view_meal_plan_list_day_recipes));
        monday.performClick();
        // The catalogue opens a plan with request code 13. Monday is day 0; the default of -1
        // would expose a missing day extra.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(13, open.requestCode);
        assertEquals(1, open.intent.getIntExtra(COMMON + "MEAL_PLAN_ID", 0));
        assertEquals(0, open.intent.getIntExtra(COMMON + "MEAL_PLAN_DAY", -1));

        // 7 of the 19 recipes hold gluten: oats four times, the stir-fry three times
        click(card, R.id.view_meal_plan_allergies);
        // The dialog message is the formatted string with 7 allergic recipes out of the plan's 19.
        assertEquals(context.getString(R.string.allergic_recipes, 7, 19),
                ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());

        assertEquals("A varied week for two to four people.", text(card, R.id.view_meal_plan_annotation));
        assertEquals(context.getString(R.string.view_meal_plan_annotation_more), text(card, R.id.view_meal_plan_annotation_more));
        // One view toggles the annotation; after a single tap its label flips from more to less.
        click(card, R.id.view_meal_plan_annotation_more);
        assertEquals(context.getString(R.string.view_meal_plan_annotation_less), text(card, R.id.view_meal_plan_annotation_more));

        View second = row(list, R.id.meal_plan_list, 1);
        assertEquals("Vegetarian week", text(second, R.id.view_meal_plan_name));
        assertFalse(second.findViewById(R.id.recommended).isShown());

        // opened for the plan recommended after a finished one, the catalogue puts that plan first
        Activity next = open(MealPlanListActivity.class, list.getIntent().putExtra("next_meal_plan_id", 2));
        waitFor("no plans listed", () -> rows(next, R.id.meal_plan_list) == 3);
        assertEquals("Vegetarian week", text(row(next, R.id.meal_plan_list, 0), R.id.view_meal_plan_name));
    }

    /**
     * Favourites mode lists only stored favourite plans. The test renames with an empty-name
     * refusal, copies under the next number and removes each plan, with one local broadcast per
     * removal.
     */
    @Test
    public void favouritePlansAreRenamedCopiedAndRemovedFromTheirMenu() throws Exception {
        // the plan is kept and marked favourite as the meal plan's heart does it
        Storage storage = Storage.getInstance();
        // The plan must be saved locally before it can be marked favourite; the assertion guards
        // that the save succeeded.
        assertTrue(storage.saveMealPlanFromCache(1, false, 0));
        storage.addFavouriteMealPlanById(1);
        final List<Integer> removed = new ArrayList<>();
        // Collects the value carried by each removal broadcast, so their order can be checked at
        // the end.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                removed.add(intent.getIntExtra(COMMON + "FAVOURITE_PLAN_REMOVED", -1));
            }
        }, new IntentFilter(COMMON + "FAVOURITE_PLAN_REMOVED"));
        Activity list = open(MealPlanListActivity.class, intent(MealPlanListActivity.class, COMMON + "MEAL_PLAN_LIST_MODE", COMMON + "FAVOUR_MODE"));
        // Asserted without polling, so the favourites are expected to be listed as soon as the
        // screen is open.
        assertEquals(1, rows(list, R.id.meal_plan_list));
        View card = row(list, R.id.meal_plan_list, 0);
        assertEquals("Balanced week", text(card, R.id.view_meal_plan_name));
        assertFalse(card.findViewById(R.id.recommended).isShown());
        // Favourite cards hide the recommended badge and the like image that catalogue cards show.
        assertFalse(card.findViewById(R.id.view_meal_plan_like_image).isShown());

        // rename: an empty name is refused with a toast, a name is kept
        click(card, R.id.view_meal_plan_menu);
        popupItem(R.string.meal_plan_menu_rename);
        ((EditText) shownDialog().findViewById(R.id.dialog_rename_meal_plan_name)).setText("");
        // An empty name only shows the toast; both the card and the stored name stay as they were.
        tapInDialog(R.id.dialog_rename_meal_plan_name_ok);
        assertEquals(context.getString(R.string.dialog_rename_empty_name), lastToast());
        assertEquals("Balanced week", text(card, R.id.view_meal_plan_name));
        click(card, R.id.view_meal_plan_menu);
        popupItem(R.string.meal_plan_menu_rename);
        ((EditText) shownDialog().findViewById(R.id.dialog_rename_meal_plan_name)).setText("Our week");
        tapInDialog(R.id.dialog_rename_meal_plan_name_ok);
        assertEquals("Our week", text(card, R.id.view_meal_plan_name));
        // The rename reaches storage as well as the card.
        assertEquals("Our week", storage.getMealPlanById(1).getName());

        // copy: offered under the next free number, listed after the plan
        click(card, R.id.view_meal_plan_menu);
        popupItem(R.string.meal_plan_menu_copy);
        // The copy dialog reuses the rename dialog's name field, prefilled with the name and the
        // next number: "Our week" becomes "Our week 1".
        assertEquals("Our week 1", ((EditText) shownDialog().findViewById(R.id.dialog_rename_meal_plan_name)).getText().toString());
        tapInDialog(R.id.dialog_copy_meal_plan_name_ok);
        // The copy is appended as the second row.
        assertEquals(2, rows(list, R.id.meal_plan_list));
        assertEquals("Our week 1", text(row(list, R.id.meal_plan_list, 1), R.id.view_meal_plan_name));
        assertNotNull(storage.findLastMealPlanByExactlyName("Our week 1"));
        // the copy is a favourite too: the list opened again still holds it
        assertEquals(2, rows(open(MealPlanListActivity.class, list.getIntent()), R.id.meal_plan_list));
        // a number written with a leading zero counts on as well
        click(card, R.id.view_meal_plan_menu);
        // "Our week 09" checks the number parse: 09 read as 9 gives 10 for the copy, not "091" or
        // "010".
        popupItem(R.string.meal_plan_menu_rename);
        ((EditText) shownDialog().findViewById(R.id.dialog_rename_meal_plan_name)).setText("Our week 09");
        tapInDialog(R.id.dialog_rename_meal_plan_name_ok);
        click(card, R.id.view_meal_plan_menu);
        popupItem(R.string.meal_plan_menu_copy);
        assertEquals("Our week 10", ((EditText) shownDialog().findViewById(R.id.dialog_rename_meal_plan_name)).getText().toString());
        // Cancelled, so no third plan is created.
        tapInDialog(R.id.dialog_copy_meal_plan_cancel);

        // remove: the plan leaves the favourites and the list, which then says it is empty
        click(row(list, R.id.meal_plan_list, 1), R.id.view_meal_plan_menu);
        // The favourite-remove menu entry takes its title from the confirm dialog's string.
        popupItem(R.string.dialog_confirm_favourite_plan_remove);
        tapInDialog(R.id.dialog_remove_meal_plan_remove);
        click(row(list, R.id.meal_plan_list, 0), R.id.view_meal_plan_menu);
        popupItem(R.string.dialog_confirm_favourite_plan_remove);
        tapInDialog(R.id.dialog_remove_meal_plan_remove);
        // Each removal sent one broadcast. The values match the rows removed, row 1 (the copy)
        // first and then row 0.
        assertEquals(List.of(1, 0), removed);
        assertEquals(0, rows(list, R.id.meal_plan_list));
        assertTrue(storage.getFavouriteMealPlanIds().isEmpty());
        // With no favourites left, the list shows the favourites-specific empty message.
        assertEquals(context.getString(R.string.meal_plan_list_favourites_empty), text(list.getWindow().getDecorView(), R.id.meal_plan_list_empty));
        assertTrue(list.findViewById(R.id.meal_plan_list_empty).isShown());
    }

    /**
     * An 800x1280dp screen gives the grid four columns. The search lists six recipes plus a hint
     * row and hides most prices. The salad, with its portions removed, shows whole-dish figures. A
     * like both counts and adds a favourite, which the favourites list then removes.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void recipeSearchShowsColumnsHidesMostPricesAndKeepsLikedRecipesAsFavourites() throws Exception {
        // the server has no number of portions for the salad: its card shows the whole dish
        ReflectionHelpers.<Map<Integer, JsonObject>>getField(app.server, "recipes").get(6).remove("portions");
        Activity search = open(RecipeListActivity.class, intent(RecipeListActivity.class, COMMON + "RECIPE_LIST_MODE", COMMON + "SEARCH_MODE"));
        waitFor("no recipes found", () -> rows(search, R.id.recipe_list) == 7); // 6 recipes and the feedback hint
        RecyclerView recipes = search.findViewById(R.id.recipe_list);
        // Four spans at this width: rows 0 and 3 share a top, and row 4 starts a new line.
        assertEquals(4, ((GridLayoutManager) recipes.getLayoutManager()).getSpanCount());
        assertEquals(row(search, R.id.recipe_list, 0).getTop(), row(search, R.id.recipe_list, 3).getTop());
        assertTrue(row(search, R.id.recipe_list, 4).getTop() > row(search, R.id.recipe_list, 3).getTop());
        // a free user sees the price of every fifth recipe only
        String hidden = context.getString(R.string.price_hidden);
        // Positions 0 and 5 give i % 5 == 0, so they show a price; positions 1 to 4 end with the
        // hidden marker.
        for (int i = 0; i < 6; i++) {
            String line = text(row(search, R.id.recipe_list, i), R.id.portions_weight_textView);
            assertEquals(line, i % 5 != 0, line.endsWith(hidden));
        }
        // Row 5 is the salad whose portions were removed; its line starts with 280 g.
        assertTrue(text(row(search, R.id.recipe_list, 5), R.id.portions_weight_textView).startsWith("280 g / 310 "));
        View oats = row(search, R.id.recipe_list, 0);
        assertEquals(OATS, text(oats, R.id.recipe_name_textView));
        assertTrue(text(oats, R.id.portions_weight_textView).startsWith("107 g / 160 "));

        // the like marks the recipe a favourite
        assertEquals("14", text(oats, R.id.likes_textView));
        // Tapping the likes count raises it from 14 to 15, shows a toast and stores recipe 1 as a
        // favourite.
        click(oats, R.id.likes_textView);
        assertEquals("15", text(oats, R.id.likes_textView));
        assertEquals(context.getString(R.string.recipe_activity_added_to_favourites), lastToast());
        assertTrue(Storage.getInstance().isRecipeFavourite(1));
        click(oats, R.id.recipe_menu_imageView);
        popupItem(R.string.recipe_menu_report_error);
        // Report error starts ReportErrorActivity, checked by its component class name.
        Intent report = shadowOf(search).getNextStartedActivity();
        assertEquals(ReportErrorActivity.class.getName(), report.getComponent().getClassName());

        // the favourites: the same cards; the menu removes one after its confirm dialog
        Activity favourites = open(RecipeListActivity.class, intent(RecipeListActivity.class, COMMON + "RECIPE_LIST_MODE", COMMON + "FAVOUR_MODE"));
        // Only the oats were liked, so the favourites list has one row, read without polling.
        assertEquals(1, rows(favourites, R.id.recipe_list));
        assertEquals(OATS, text(row(favourites, R.id.recipe_list, 0), R.id.recipe_name_textView));
        click(row(favourites, R.id.recipe_list, 0), R.id.recipe_menu_imageView);
        popupItem(R.string.dialog_confirm_favourite_plan_remove);
        // Confirming removes both the card and the stored favourite flag.
        tapInDialog(R.id.dialog_remove_recipe_remove);
        assertEquals(0, rows(favourites, R.id.recipe_list));
        assertFalse(Storage.getInstance().isRecipeFavourite(1));
    }

    /**
     * Picks a recipe for today's lunch in the current plan in two ways. First the card's + adds it
     * and answers at once. Then the recipe screen's add button is used, and the list passes its
     * result on. Finally the plan, given the result, scrolls lunch to the top.
     */
    @Test
    public void aRecipePickedForASlotAnswersTheMealPlanWithTheMeal() throws Exception {
        // Makes plan 1 current under its name; the returned id is used by every later storage
        // check.
        int planId = Storage.getInstance().setCurrentMealPlan(context, 1, "Balanced week", 0, false);
        // Converts Calendar's Sunday=1..Saturday=7 to Monday=0..Sunday=6: Monday (2) gives
        // (2+5)%7=0, and Sunday (1) gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // today's lunch starts empty: the seeded plan holds the soup or the salad there on most days
        for (int seeded : new int[]{4, 6}) {
            // Removes recipes 4 and 6 from today's meal 2, lunch, so each later add can be checked
            // by its presence alone.
            Storage.getInstance().removePlanRecipe(planId, seeded, today, 2);
        }
        MealPlanActivity current = open(CurrentMealPlanActivity.class, intent(CurrentMealPlanActivity.class,
                COMMON + "MEAL_PLAN_MODE", COMMON + "CURRENT_PLAN_MODE").putExtra(COMMON + "MEAL_PLAN_ID", planId));

        // the + on a card of the search opened by the lunch's +
        Intent slot = addToLunch(current);
        Activity list = open(RecipeListActivity.class, slot);
        waitFor("no recipes found", () -> rows(list, R.id.recipe_list) == 7);
        View salad = row(list, R.id.recipe_list, 5);
        assertEquals("Greek salad", text(salad, R.id.recipe_name_textView));
        // The + adds recipe 6 to the slot and finishes the list with RESULT_OK and MEAL_TYPE 2,
        // the meal the plan should expand.
        click(salad, R.id.add_to_plan_imageView);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(2, shadowOf(list).getResultIntent().getIntExtra(COMMON + "MEAL_TYPE", -1));
        assertTrue(hasRecipe(planId, 6, today, 2));
        // The selection keeper's isContain is false once the pick is done.
        assertFalse(SelectRecipeKeeper.getInstance().isContain());

        // a recipe opened from the list and added on its own screen (request 12)
        slot = addToLunch(current);
        Activity again = open(RecipeListActivity.class, slot);
        waitFor("no recipes found", () -> rows(again, R.id.recipe_list) == 7);
        // Tapping the card body, not the +, opens the recipe screen for result 12 instead of
        // adding.
        row(again, R.id.recipe_list, 3).findViewById(R.id.cardView).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(12, opened.requestCode);
        Activity recipe = open(RecipeActivity.class, opened.intent);
        // The add button shows only once the recipe has loaded, so the test polls for it.
        waitFor("recipe not loaded", () -> recipe.findViewById(R.id.recipe_add) != null && recipe.findViewById(R.id.recipe_add).isShown());
        click(recipe.getWindow().getDecorView(), R.id.recipe_add);
        assertTrue(hasRecipe(planId, 4, today, 2));
        // Robolectric delivers no results by itself. The recipe's result is handed to the list,
        // which then finishes with the meal type, as on the + path.
        shadowOf(again).receiveResult(opened.intent, shadowOf(recipe).getResultCode(), shadowOf(recipe).getResultIntent());
        assertTrue(again.isFinishing());
        assertEquals(2, shadowOf(again).getResultIntent().getIntExtra(COMMON + "MEAL_TYPE", -1));

        // the meal plan reads it: reloaded, its lunch expanded
        shadowOf(current).receiveResult(slot, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        waitFor("lunch not expanded", () -> lunch(current) != null && page(current).getScrollY() > 0
                && page(current).getScrollY() == lunch(current).getTop());
    }

    /**
     * The day page found under the pager's horizontal centre, 1px from its top, is the one on
     * screen; it is null before layout.
     */
    private static ViewGroup page(Activity plan) {
        RecyclerView pager = plan.findViewById(R.id.meal_plan);
        return (ViewGroup) pager.findChildViewUnder(pager.getWidth() / 2f, 1);
    }

    private static View lunch(Activity plan) {
        ViewGroup page = page(plan);
        // Child 2 of the day's meals is lunch, with breakfast at 0.
        return page == null ? null : ((ViewGroup) page.findViewById(R.id.meal_plan_day_meals)).getChildAt(2);
    }

    /**
     * Waits for layout and taps lunch's +. It checks the search started for request 6 and returns
     * that intent to open the list with.
     */
    private static Intent addToLunch(Activity plan) throws InterruptedException {
        waitFor("plan not laid out", () -> lunch(plan) != null);
        lunch(plan).findViewById(R.id.meal_plan_day_add).performClick();
        ShadowActivity.IntentForResult search = shadowOf(plan).getNextStartedActivityForResult();
        assertEquals(6, search.requestCode);
        return search.intent;
    }

    /**
     * Scans the plan summary's recipes for the exact id, day and meal triple.
     */
    private static boolean hasRecipe(int planId, int recipeId, int day, int meal) {
        for (RecipeSummary recipe : Storage.getInstance().getMealPlanSummaryById(planId, true).getRecipes()) {
            if (recipe.get_id() == recipeId && recipe.getDay() == day && recipe.getMeal() == meal) {
                return true;
            }
        }
        return false;
    }

    /**
     * A search with no result shows the not-found hint over an empty list. Its button opens
     * feedback for request 16. That screen stays open on a send error and finishes once the server
     * takes the message with the query appended.
     */
    @Test
    public void nothingFoundShowsTheHintWhoseFeedbackReachesTheBackendWithTheQuery() throws Exception {
        Activity search = open(RecipeListActivity.class, intent(RecipeListActivity.class, COMMON + "RECIPE_LIST_MODE", COMMON + "SEARCH_MODE"));
        waitFor("no recipes found", () -> rows(search, R.id.recipe_list) == 7);
        EditText query = search.findViewById(R.id.recipe_list_search);
        query.setText("dumplings");
        // Sends the keyboard's search action, as pressing Search does; setting the text alone does
        // not search.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The new search runs asynchronously; the hint appearing marks its end.
        waitFor("no hint", () -> search.findViewById(R.id.recipe_list_not_found_message).isShown());
        // Zero rows: the hint lies outside the list, unlike the hint row the full search adds as
        // its seventh row.
        assertEquals(0, rows(search, R.id.recipe_list));

        click(search.getWindow().getDecorView(), R.id.not_found_button);
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(16, asked.requestCode);
        Activity feedback = open(FeedbackActivity.class, asked.intent);
        ((EditText) feedback.findViewById(R.id.feedback_message)).setText("Please add pork dumplings");
        // without the server the message stays on the screen
        app.useServer("http://127.0.0.1:1");
        // With the server URL pointed at port 1 on the loopback address, sending fails with the
        // error toast and the screen stays open.
        click(feedback.getWindow().getDecorView(), R.id.feedback_send);
        waitFor("no error shown", () -> context.getString(R.string.feedback_error).equals(lastToast()));
        assertFalse(feedback.isFinishing());
        // Restoring the rule's server URL lets the same screen retry the unchanged message.
        app.useServer(app.server.url());
        click(feedback.getWindow().getDecorView(), R.id.feedback_send);
        waitFor("feedback not sent", feedback::isFinishing);
        assertEquals(context.getString(R.string.feedback_success), lastToast());
        String sent = app.server.feedbackMessages().get(0);
        // The sent message starts with the user's text and carries the query with its source
        // number.
        assertTrue(sent, sent.startsWith("Please add pork dumplings") && sent.contains("dumplings (source 1)"));
    }
}
