package me.midafen.mealplan.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import backend.BackendServer;
import me.midafen.mealplan.db.entity.system.Plan;
import me.midafen.mealplan.db.entity.system.PlanBackendTag;
import me.midafen.mealplan.db.entity.system.PlanNote;
import me.midafen.mealplan.db.entity.system.PlanRecipe;
import me.midafen.mealplan.db.entity.system.Recipe;
import me.midafen.mealplan.db.entity.system.SelectedBuyItem;
import me.midafen.mealplan.db.entity.system.Step;
import me.midafen.mealplan.db.entity.system.Tag;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.entity.user.BuyListItem;
import me.midafen.mealplan.db.entity.user.User;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final String OATS = "Overnight oats with blueberries";
    private static final String SHAKSHUKA = "Shakshuka";
    private static final String LENTIL_SOUP = "Red lentil soup";
    private static final String SALAD = "Greek salad";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private Storage storage;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        useServer(server.url());
        storage = Storage.getInstance();
        storage.insertUser(new User(1, "anna", "anna@example.com", "anna-3f9a1c7e5b2d4068", 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void useServer(String url) {
        context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("me.midafen.mealplan.common.SERVER_URL", url).commit();
    }

    private int newPlan(String name) {
        Plan plan = new Plan();
        plan.setName(name);
        plan.setUserId(1);
        plan.setOriginalPlanId(-1);
        int id = storage.insertPlan(plan);
        assertEquals(id, plan.get_id());
        return id;
    }

    private static BuyListItem buyItem(String name, float quantity, int unitId) {
        BuyListItem item = new BuyListItem();
        item.setName(name);
        item.setQuantity(quantity);
        item.setUnitId(unitId);
        return item;
    }

    private static SelectedBuyItem selected(int planRecipeId, int recipeId, int day, int meal, int ingredientId) {
        SelectedBuyItem item = new SelectedBuyItem();
        item.setPlanRecipeId(planRecipeId);
        item.setRecipeId(recipeId);
        item.setDay(day);
        item.setMeal(meal);
        item.setIngredientId(ingredientId);
        return item;
    }

    private static PlanNote note(int day, int meal, String text) {
        PlanNote note = new PlanNote();
        note.setDay(day);
        note.setMeal(meal);
        note.setNote(text);
        return note;
    }

    private static List<String> recipeNames(List<RecipeSummary> recipes) {
        return recipes.stream().map(RecipeSummary::getName).collect(Collectors.toList());
    }

    private static List<String> buyNames(List<BuyListItem> items) {
        return items.stream().map(BuyListItem::getName).collect(Collectors.toList());
    }

    private List<String> planRecipeNames(int planId) {
        return recipeNames(storage.getMealPlanSummaryById(planId, true).getRecipes());
    }

    @Test
    public void userAndSettingsMoveWithTheUserId() {
        User user = storage.getCurrentUser();
        assertEquals("anna", user.getUsername());
        assertEquals("anna-3f9a1c7e5b2d4068", user.getToken());
        assertEquals(0, user.getCurrentPlanId());

        storage.setUserSetting("me.midafen.mealplan.common.PEOPLE_COUNT", "4");
        storage.setUserSetting("me.midafen.mealplan.common.PEOPLE_COUNT", "3");
        assertEquals("3", storage.getUserSetting("me.midafen.mealplan.common.PEOPLE_COUNT"));
        assertNull(storage.getUserSetting("me.midafen.mealplan.common.DIET"));
        storage.addFavouriteMealPlanById(1);
        storage.insertBuyList(List.of(buyItem("Milk", 1, 64)));

        storage.updateUserIdForAll(1, 7);
        storage.insertUser(new User(7, "anna", "anna@example.com", "anna-3f9a1c7e5b2d4068", 0));
        assertEquals(7, storage.getCurrentUser().get_id());
        assertEquals("3", storage.getUserSetting("me.midafen.mealplan.common.PEOPLE_COUNT"));
        assertEquals(Set.of(1), storage.getFavouriteMealPlanIds());
        assertEquals(List.of("Milk"), buyNames(storage.getUserBuyList()));
    }

    @Test
    public void favouritePlansAreSavedListedRenamedAndRemoved() {
        assertTrue(storage.saveMealPlanFromCache(1, false, 0));
        storage.addFavouriteMealPlanById(1);
        assertEquals(Set.of(1), storage.getFavouriteMealPlanIds());
        assertEquals(Integer.valueOf(1), storage.getFavouritePlanCount());

        PlanSummary saved = storage.getFavourMealPlanList(storage.getFavouriteMealPlanIds(), false).get(0);
        assertEquals("Balanced week", saved.getName());
        assertTrue(saved.isFavourite());
        assertEquals(19, saved.getRecipes().size());
        assertEquals(OATS, saved.getRecipes().get(0).getName());
        assertEquals(2, saved.getNotes().size());
        assertEquals(List.of("Balanced week"), storage.findFavouriteMealPlanByName(Set.of(1), "balanced").stream()
                .map(PlanSummary::getName).collect(Collectors.toList()));

        storage.renameFavouriteMealPlanById(1, "Our week");
        assertEquals(1, storage.findMealPlanByName("Our week").get_id());
        assertNull(storage.findMealPlanByName("Balanced week"));

        storage.removeFavouriteMealPlanById(1);
        assertEquals(Integer.valueOf(0), storage.getFavouritePlanCount());
        assertTrue(storage.getFavouriteMealPlanIds().isEmpty());
    }

    @Test
    public void favouriteRecipesAreStoredAndSearched() {
        storage.addFavouriteRecipeByRecipeId(2);
        storage.addFavouriteRecipeByRecipeId(6);
        assertEquals(Set.of(2, 6), storage.getFavouriteRecipeIds());
        assertEquals(Integer.valueOf(2), storage.getFavouriteRecipeCount());

        assertEquals(List.of(SALAD), recipeNames(storage.searchFavouriteRecipesByName("salad", 0, 0, 0, 10)));
        String[] quick = {"quick"};
        String[] both = {"Breakfast", "Vegetarian"};
        assertEquals(List.of(SALAD), recipeNames(storage.searchFavouriteRecipesByTags(1, quick, 0, 0, 0, 10)));
        assertEquals(List.of(SHAKSHUKA), recipeNames(storage.searchFavouriteRecipesByTags(2, both, 0, 0, 0, 10)));

        storage.removeFavouriteRecipeById(6);
        assertEquals(Set.of(2), storage.getFavouriteRecipeIds());
        assertEquals(Integer.valueOf(1), storage.getFavouriteRecipeCount());
        assertTrue(storage.searchFavouriteRecipesByName("salad", 0, 0, 0, 10).isEmpty());
    }

    @Test
    public void buyListKeepsItsLines() {
        BuyListItem milk = buyItem("Milk", 1, 64);
        BuyListItem eggs = buyItem("Eggs", 6, 0);
        BuyListItem honey = buyItem("Honey", 1, 0);
        storage.insertBuyList(List.of(milk, eggs, honey));
        assertEquals(List.of("Milk", "Eggs", "Honey"), buyNames(storage.getUserBuyList()));
        assertEquals("Honey", storage.getLastBuyListItem().getName());

        eggs.setQuantity(10);
        eggs.setChecked(true);
        storage.updateBuyListItem(eggs);
        BuyListItem readEggs = storage.getUserBuyList().get(1);
        assertEquals(10f, readEggs.getQuantity(), 0);
        assertTrue(readEggs.isChecked());

        storage.removeBuyListItem(milk.get_id());
        storage.removeAllBuyListItems(true);
        assertEquals(List.of("Honey"), buyNames(storage.getUserBuyList()));
    }

    @Test
    public void selectedBuyItemsBelongToTheirSlot() {
        int planRecipeId = (int) storage.addSelectedRecipeByParams(2, newPlan("Shopping week"), 0, 0, 1f);
        SelectedBuyItem eggs = selected(planRecipeId, 2, 0, 0, 106);
        SelectedBuyItem onion = selected(planRecipeId, 2, 0, 0, 107);
        storage.insertSelectedBuyItem(eggs);
        storage.insertSelectedBuyItem(onion);
        assertEquals(Set.of("106", "107"), storage.getSelectedBuyItemsForPlanRecipe(planRecipeId).keySet());
        assertEquals(Set.of("106", "107"), storage.getSelectedBuyItemsForRecipe(2, 0, 0).keySet());
        assertTrue(storage.getSelectedBuyItemsForRecipe(2, 1, 0).isEmpty());
        assertEquals(Set.of("Eggs", "Onion"), storage.getSelectedIngredientsForPlanRecipe(planRecipeId).stream()
                .map(IngredientSummary::getIngredientName).collect(Collectors.toSet()));

        eggs.setIngredientId(110);
        storage.updateSelectedBuyItem(eggs);
        storage.removeSelectedBuyItem(onion.get_id());
        assertEquals(Set.of("110"), storage.getSelectedBuyItemsForRecipe(2, 0, 0).keySet());
        storage.removeSelectedBuyItemForPlanRecipe(planRecipeId);
        assertTrue(storage.getSelectedBuyItemsForPlanRecipe(planRecipeId).isEmpty());
    }

    @Test
    public void plansAreMadeCopiedAndFollowed() {
        assertEquals(2, storage.setCurrentMealPlan(context, 2, "Vegetarian week", 0, false));
        assertEquals(2, storage.getCurrentUser().getCurrentPlanId());
        assertEquals("2", storage.getUserSetting("current.plan.id"));
        PlanSummary current = storage.getMealPlanSummaryById(2, false);
        assertTrue(current.isCurrent());
        assertTrue(current.isFavourite());
        assertEquals(18, current.getRecipes().size());
        assertEquals(List.of(OATS, SALAD, LENTIL_SOUP), recipeNames(current.getRecipes()).subList(0, 3));
        assertEquals("Make the whole pot of soup and keep the rest for Friday.", current.getNotes().get(0).getNote());
        assertEquals(List.of("Vegetarian", "Budget"),
                storage.getPlanTags(2).stream().map(tag -> tag.name).collect(Collectors.toList()));

        int copyId = storage.copyPlan(2, "Vegetarian again", 1);
        assertEquals(recipeNames(current.getRecipes()), planRecipeNames(copyId));
        int ownId = newPlan("My week");
        assertEquals("My week", storage.getMealPlanById(ownId).getName());
        storage.copyPlanDays(ownId, 2, Calendar.MONDAY, 2);
        assertEquals(List.of(OATS, SALAD, LENTIL_SOUP, SHAKSHUKA, LENTIL_SOUP), planRecipeNames(ownId));

        storage.insertPlanNotes(ownId, List.of(note(0, 4, "Soup")));
        storage.insertPlanNotes(ownId, List.of(note(0, 4, "Soup and bread")));
        List<PlanNote> notes = storage.getMealPlanSummaryById(ownId, true).getNotes();
        assertEquals(List.of("Soup and bread"), notes.stream().map(PlanNote::getNote).collect(Collectors.toList()));
        PlanBackendTag tag = new PlanBackendTag();
        tag.planId = ownId;
        tag.name = "Budget";
        storage.insertPlanTags(List.of(tag));
        assertEquals("Budget", storage.getPlanTags(ownId).get(0).name);
        storage.deletePlanTags(List.of(tag));
        assertTrue(storage.getPlanTags(ownId).isEmpty());

        storage.removeCurrentMealPlan();
        assertEquals(0, storage.getCurrentUser().getCurrentPlanId());
        assertFalse(storage.getMealPlanSummaryById(2, true).isCurrent());
    }

    @Test
    public void planRecipesAreAddedScaledAndRemoved() {
        int planId = newPlan("Lunches");
        long planRecipeId = storage.addSelectedRecipeByParams(4, planId, 2, 2, 1.5f);
        RecipeSummary slot = storage.getMealPlanSummaryById(planId, true).getRecipes().get(0);
        assertEquals(LENTIL_SOUP, slot.getName());
        assertEquals(2, slot.getDay());
        assertEquals(1.5f, storage.getPlanRecipeById(planRecipeId).getMultiplier(), 0);

        storage.updatePlanRecipeMultiplier(planRecipeId, 2f);
        storage.updatePlanRecipeManualIngredients(planRecipeId, true);
        PlanRecipe planRecipe = storage.getPlanRecipeById(planRecipeId);
        assertEquals(2f, planRecipe.getMultiplier(), 0);
        assertTrue(planRecipe.isManualIngredients());

        storage.insertSelectedBuyItem(selected((int) planRecipeId, 4, 2, 2, 114));
        storage.removePlanRecipe(planId, 4, 2, 2);
        assertTrue(storage.getMealPlanSummaryById(planId, true).getRecipes().isEmpty());
        assertTrue(storage.getSelectedBuyItemsForRecipe(4, 2, 2).isEmpty());
    }

    @Test
    public void recipesShowTheirDataAndTheUsersMarks() {
        Recipe salmon = storage.getRecipeById(5);
        assertEquals("Baked salmon with lemon potatoes", salmon.getName());
        assertEquals(Integer.valueOf(3), salmon.getPortions());
        assertTrue(salmon.isFish());

        // The oats, stored first, give their honey unit id 0 as "tbsp"; the shakshuka's eggs have unit id 0 as "pcs".
        storage.addFavouriteRecipeByRecipeId(1);
        storage.addFavouriteRecipeByRecipeId(2);
        List<IngredientSummary> ingredients = storage.getIngredientsByRecipeId(2);
        assertEquals(5, ingredients.size());
        IngredientSummary eggs = ingredients.stream().filter(i -> i.getIngredientId() == 106).findFirst().get();
        assertEquals(4f, eggs.getQuantity(), 0);
        assertEquals("pcs", eggs.getUnitName());
        assertEquals("pc", eggs.getUnitName1());
        IngredientSummary tomatoes = ingredients.stream().filter(i -> i.getIngredientId() == 105).findFirst().get();
        assertEquals("oz", tomatoes.getUnitName());
        List<Step> steps = storage.getStepsByRecipeId(2);
        assertEquals(List.of(0, 1, 2), steps.stream().map(Step::getPosition).collect(Collectors.toList()));
        assertEquals("Soften the onion and pepper in olive oil for 8 minutes.", steps.get(0).getDescription());
        assertEquals(Set.of("Breakfast", "Vegetarian"),
                storage.getTagsByRecipeId(2).stream().map(Tag::getName).collect(Collectors.toSet()));
        assertEquals(List.of(SHAKSHUKA, OATS), recipeNames(storage.getRecentRecipes(0, 10)));

        storage.updateRecipeLiked(2, false);
        assertTrue(storage.isRecipeLiked(2));
        storage.updateRecipeDisliked(2, false);
        assertTrue(storage.isRecipeDisliked(2));
        assertFalse(storage.isRecipeLiked(2));
        assertTrue(storage.getRecipeById(2).isDisliked());
        storage.updateRecipeLikes(2, 28);
        assertEquals(Integer.valueOf(28), storage.getRecipeById(2).getLikes());

        storage.insertBrokenRecipe(2);
        assertTrue(storage.isRecipeBroken(2));
        storage.removeBrokenRecipe(2);
        assertFalse(storage.isRecipeBroken(2));
    }

    @Test
    public void missingPlansAndAnUnreachableServerAreRefused() {
        assertFalse(storage.saveMealPlanFromCache(99, false, 0));
        assertNull(storage.getMealPlanById(99));

        useServer("http://127.0.0.1:1");
        assertEquals(0, storage.setCurrentMealPlan(context, 3, "Pro week", 0, false));
        assertEquals(0, storage.getCurrentUser().getCurrentPlanId());
        assertNull(storage.getMealPlanById(3));
        assertTrue(storage.getFavouriteMealPlanIds().isEmpty());
    }
}
