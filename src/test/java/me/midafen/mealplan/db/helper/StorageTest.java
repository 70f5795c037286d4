/*
 * Exercises the Storage singleton against the data and server provided by the TestApp rule. The
 * cases are: making a server plan the user's current plan, moving a user's rows to a new id,
 * reading the unit names stored with each recipe's ingredients, and refusing plans that are
 * missing or can't be fetched. Each test first inserts user 1, and the calls that follow work on
 * that user.
 */
package me.midafen.mealplan.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static me.midafen.mealplan.TestApp.OATS;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import me.midafen.mealplan.TestApp;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.entity.user.BuyListItem;
import me.midafen.mealplan.db.entity.user.User;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * The rule provides the server and the recipe and plan data; OATS is a recipe name taken from
     * it.
     */
    @Rule
    public final TestApp app = new TestApp();
    private final Context context = RuntimeEnvironment.getApplication();
    private Storage storage;

    @Before
    public void setUp() {
        storage = Storage.getInstance();
        storage.insertUser(new User(1, "anna", "anna@example.com", "anna-3f9a1c7e5b2d4068", 0));
    }

    @Test
    public void aPlanFromTheServerIsKeptAsTheUsersCurrentPlan() {
        // On success the call returns the plan id; when the fetch fails it returns 0 (see the last
        // test).
        assertEquals(2, storage.setCurrentMealPlan(context, 2, "Vegetarian week", 0, false));
        assertEquals(2, storage.getCurrentUser().getCurrentPlanId());
        PlanSummary current = storage.getMealPlanSummaryById(2, false);
        assertTrue(current.isCurrent());
        // A plan made current also counts as a favourite.
        assertTrue(current.isFavourite());
        assertEquals(18, current.getRecipes().size());
        // The first three recipes are compared as a List, so their order matters as well as their
        // names.
        assertEquals(List.of(OATS, "Greek salad", "Red lentil soup"), current.getRecipes().subList(0, 3).stream()
                .map(RecipeSummary::getName).collect(Collectors.toList()));
        assertEquals("Make the whole pot of soup and keep the rest for Friday.", current.getNotes().get(0).getNote());
        // The tags are compared as a List, so they must come back in this order.
        assertEquals(List.of("Vegetarian", "Budget"),
                storage.getPlanTags(2).stream().map(tag -> tag.name).collect(Collectors.toList()));

        // a tag search finds the recipes whatever the case of the tag and the device's locale
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr"));
        try {
            // The result is compared as a Set, so the order the search returns does not matter.
            assertEquals(Set.of(OATS, "Shakshuka", "Greek salad"), storage.searchRecentRecipesByTags(1, new String[]{"VEGETARIAN"}, 0, 0, 0, 10)
                    .stream().map(RecipeSummary::getName).collect(Collectors.toSet()));
        } finally {
            // The default locale is restored in finally so later tests are not run in Turkish.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void userAndSettingsMoveWithTheUserId() {
        storage.setUserSetting("me.midafen.mealplan.common.PEOPLE_COUNT", "4");
        // The second write replaces the first, so only "3" is read back below.
        storage.setUserSetting("me.midafen.mealplan.common.PEOPLE_COUNT", "3");
        BuyListItem milk = new BuyListItem();
        milk.setName("Milk");
        storage.insertBuyList(List.of(milk));
        storage.addFavouriteMealPlanById(1);

        // All of user 1's rows move to id 7; inserting user 7 afterwards makes it the current
        // user.
        storage.updateUserIdForAll(1, 7);
        storage.insertUser(new User(7, "anna", "anna@example.com", "anna-3f9a1c7e5b2d4068", 0));
        assertEquals(7, storage.getCurrentUser().get_id());
        assertEquals("3", storage.getUserSetting("me.midafen.mealplan.common.PEOPLE_COUNT"));
        // The favourite still holds plan id 1; only the owning user id changed.
        assertEquals(Set.of(1), storage.getFavouriteMealPlanIds());
        assertEquals("Milk", storage.getUserBuyList().get(0).getName());
    }

    @Test
    public void ingredientRowsKeepTheUnitNamesTheServerSent() {
        // The oats, stored first, give their honey unit id 0 as "tbsp"; the shakshuka's eggs have unit id 0 as "pcs".
        storage.addFavouriteRecipeByRecipeId(1);
        storage.addFavouriteRecipeByRecipeId(2);
        List<IngredientSummary> ingredients = storage.getIngredientsByRecipeId(2);
        // Ingredient ids 106 and 105 come from the recipe data; get() throws if one is missing,
        // which fails the test.
        IngredientSummary eggs = ingredients.stream().filter(i -> i.getIngredientId() == 106).findFirst().get();
        // A delta of 0 means the quantity must be exactly 4.
        assertEquals(4f, eggs.getQuantity(), 0);
        assertEquals("pcs", eggs.getUnitName());
        // The second unit-name field keeps its own server value separate from the first.
        assertEquals("pc", eggs.getUnitName1());
        IngredientSummary tomatoes = ingredients.stream().filter(i -> i.getIngredientId() == 105).findFirst().get();
        assertEquals("oz", tomatoes.getUnitName());
    }

    @Test
    public void missingPlansAndAnUnreachableServerAreRefused() {
        // Plan 99 is not in the cache, so saving reports false and nothing is stored.
        assertFalse(storage.saveMealPlanFromCache(99, false, 0));
        assertNull(storage.getMealPlanById(99));

        // Nothing listens on port 1 of the loopback address, so every request to this server
        // fails.
        app.useServer("http://127.0.0.1:1");
        // A failed fetch returns 0 and leaves the user's current plan, the plan table and the
        // favourites as they were.
        assertEquals(0, storage.setCurrentMealPlan(context, 3, "Pro week", 0, false));
        assertEquals(0, storage.getCurrentUser().getCurrentPlanId());
        assertNull(storage.getMealPlanById(3));
        assertTrue(storage.getFavouriteMealPlanIds().isEmpty());
        // a recipe that can't be had: no summary, and a plan keeps it until a sync brings it
        assertNull(storage.getRecipeSummaryById(1));
        // A positive id means the row was written even though recipe 1 has no summary.
        assertTrue(storage.addSelectedRecipeByParams(1, 3, 0, 0, 1f) > 0);
    }
}
