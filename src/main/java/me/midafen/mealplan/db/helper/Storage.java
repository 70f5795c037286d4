/*
 * Gives the rest of the app one place to read and write meal plans, recipes, favourites, buy
 * lists, settings and sync state. It spreads that data over a system SQLite database (plans,
 * recipes, steps, ingredients, tags, notes, selected buy items), a user SQLite database (user row,
 * favourites, buy list, per-user settings, broken recipes), the shared cache object, and a
 * SharedPreferences file for liked and disliked recipe ids. `init` must run before `getInstance`
 * returns anything but null. Most methods scope their work to `getCurrentUser().get_id()`, so a
 * user row must exist first. Plans taken from the cache go through `insertJsonPlan`, which writes
 * the plan, its recipes and their child rows in one transaction; images can then be cached, with
 * each image reported as a percentage broadcast. Sync runs as `getUnsyncData`, then `saveSyncData`
 * for incoming rows, then `markDataSynced`.
 */
package me.midafen.mealplan.db.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import me.midafen.mealplan.common.CacheDatabase;
import me.midafen.mealplan.common.ImageUtil;
import me.midafen.mealplan.common.MealPlanEndHelper;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.system.Ingredient;
import me.midafen.mealplan.db.entity.system.Plan;
import me.midafen.mealplan.db.entity.system.PlanBackendTag;
import me.midafen.mealplan.db.entity.system.PlanNote;
import me.midafen.mealplan.db.entity.system.PlanRecipe;
import me.midafen.mealplan.db.entity.system.Recipe;
import me.midafen.mealplan.db.entity.system.SelectedBuyItem;
import me.midafen.mealplan.db.entity.system.Step;
import me.midafen.mealplan.db.entity.system.Tag;
import me.midafen.mealplan.db.entity.system.Unit;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.entity.user.BuyListItem;
import me.midafen.mealplan.db.entity.user.FavouritePlan;
import me.midafen.mealplan.db.entity.user.FavouriteRecipe;
import me.midafen.mealplan.db.entity.user.User;
import me.midafen.mealplan.db.entity.user.UserSettings;
import me.midafen.mealplan.db.table.PlanTable;
import me.midafen.mealplan.http.GetRecipesTask;
import me.midafen.mealplan.http.json.PlanJson;
import me.midafen.mealplan.http.json.PlanNoteJson;
import me.midafen.mealplan.http.json.PlanTagJson;
import me.midafen.mealplan.http.json.RecipeDataJson;
import me.midafen.mealplan.http.json.RecipeJson;
import me.midafen.mealplan.http.json.sync.CreatedMealPlan;
import me.midafen.mealplan.http.json.sync.SyncData;
import me.midafen.mealplan.notification.NotificationHelper;
import me.midafen.mealplan.ui.FilterValuesKeeper;

/**
 * Process-wide singleton; every instance method shares the two database helpers, the cache, the
 * settings wrapper and the context captured by `init`.
 */
public class Storage {

    /**
     * Name of the SharedPreferences file holding the two recipe id sets below, each stored as a
     * set of decimal strings.
     */
    private static final String APP_PREFERENCES = "meal_plan";
    private static final String APP_PREFERENCES_LIKED_RECIPES = "liked_recipes";
    private static final String APP_PREFERENCES_DISLIKED_RECIPES = "disliked_recipes";

    /**
     * Stays null until `init` runs; `getInstance` hands out whatever was last assigned here.
     */
    private static Storage instance;
    private final LocalBroadcastManager localBroadcastManager;
    /**
     * Used as a fallback source whenever a plan, recipe, ingredient or tag is not yet in the
     * system database.
     */
    private final CacheDatabase cache = CacheDatabase.getInstance();
    private final SystemDatabaseHelper systemDB;
    private final UserDatabaseHelper userDB;
    private final SettingsWrapper settings;

    /**
     * Kept for cache lookups, preference access, image caching and the helpers that take a
     * context.
     */
    private final Context context;

    /**
     * Private so that instances are only created through `init`.
     */
    private Storage(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        systemDB = new SystemDatabaseHelper(context);
        userDB = new UserDatabaseHelper(context);
        settings = SettingsWrapper.getInstance(context);

        this.context = context;
    }

    /**
     * Each call builds a fresh instance with new database helpers and replaces the previous one.
     */
    public static void init(Context context) {
        instance = new Storage(context);
    }

    /**
     * Returns null if `init` has not been called yet.
     */
    public static Storage getInstance() {
        return instance;
    }

    public void insertUser(User user) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getUserTable().insertUser(db, user);
    }

    public void updateUser(User user) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getUserTable().update(db, user);
    }

    public User getCurrentUser() {
        SQLiteDatabase db = userDB.getReadableDatabase();
        return userDB.getUserTable().getUser(db);
    }

    public void removeAuthData() {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getUserTable().removeAuthData(db);
    }

    /**
     * Stamps `newUserId` on rows in six tables: the plan and selected-buy-item tables in the
     * system database, and the favourite plan, favourite recipe, buy list and settings tables in
     * the user database. Each table call receives only the new id.
     */
    public void updateUserIdForAll(int oldUserId, int newUserId) {
        PlanTable planTable = systemDB.getPlanTable();
        planTable.updateUserId(systemDB.getWritableDatabase(), newUserId);
        systemDB.getSelectedBuyItemTable().updateUserId(systemDB.getWritableDatabase(), newUserId);
        userDB.getFavouritePlanTable().updateUserId(userDB.getWritableDatabase(), newUserId);
        userDB.getFavouriteRecipeTable().updateUserId(userDB.getWritableDatabase(), newUserId);
        userDB.getBuyListTable().updateUserId(userDB.getWritableDatabase(), newUserId);
        userDB.getUserSettingsTable().updateUserId(userDB.getWritableDatabase(), newUserId);
    }

    /**
     * Like most methods below, this dereferences `getCurrentUser()` directly, so it throws if no
     * user row exists.
     */
    public Integer getFavouritePlanCount() {
        SQLiteDatabase db = userDB.getReadableDatabase();

        return userDB.getFavouritePlanTable().getMealPlanCount(db, getCurrentUser().get_id());
    }

    public List<FavouritePlan> getFavouriteMealPlan() {
        SQLiteDatabase db = userDB.getReadableDatabase();
        return userDB.getFavouritePlanTable().getPlansByUserIds(db, getCurrentUser().get_id());
    }

    public FavouritePlan getFavouriteMealPlanById(Integer id) {
        SQLiteDatabase db = userDB.getReadableDatabase();
        return userDB.getFavouritePlanTable().getFavouriteMealPlanById(db, id);
    }

    /**
     * A TreeSet drops duplicate plan ids and returns them in ascending order, so callers that
     * iterate it see a stable order.
     */
    public Set<Integer> getFavouriteMealPlanIds() {
        Set<Integer> planIds = new TreeSet<>();
        List<FavouritePlan> plans = getFavouriteMealPlan();
        if (plans != null) {
            for (FavouritePlan plan : plans) {
                planIds.add(plan.getPlanId());
            }
        }
        return planIds;
    }

    /**
     * The write goes to the plan table in the system database, not to the favourites table in the
     * user database.
     */
    public void renameFavouriteMealPlanById(Integer id, String name) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getWritableDatabase();
        table.renameMealPlanById(db, id, name);
    }

    public void removeFavouriteMealPlanById(Integer id) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getFavouritePlanTable().removeFavouriteMealPlanById(db, id);
    }

    public void addFavouriteMealPlanById(Integer id) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getFavouritePlanTable().addFavouriteMealPlanById(db, id, getCurrentUser().get_id());
    }

    /**
     * Imports a plan from the cache with network fetches allowed (the `false` argument). It
     * returns false only when the cache yields no plan; otherwise it returns true after the
     * import.
     */
    public boolean saveMealPlanFromCache(Integer planId, boolean cacheImages, int imageSize) {
        PlanJson cachedPlan = cache.getPlanById(planId, false, context);
        if (cachedPlan == null) {
            return false;
        }
        // A people count of 0 keeps every recipe multiplier at 1.0, and user id 0 leaves the plan
        // unowned. `setCurrentMealPlan` therefore treats the plan as someone else's and copies it.
        List<RecipeDataJson> recipes = insertJsonPlan(cachedPlan, 0, 0, false, cachedPlan.getId());
        if (cacheImages) {
            // The image total is counted before any download so that each progress broadcast has a
            // fixed denominator.
            cachePlanImages(recipes, imageSize, getPicturesCount(recipes));
        }
        insertPlanTags(planId, cachedPlan.getTags());
        insertPlanNoteJson(planId, cachedPlan.getMealNotes());

        return true;
    }

    public Integer getFavouriteRecipeCount() {
        SQLiteDatabase db = userDB.getReadableDatabase();
        return userDB.getFavouriteRecipeTable().getRecipeCount(db, getCurrentUser().get_id());
    }

    /**
     * A HashSet is used, so the returned ids have no defined order, unlike the TreeSet in
     * `getFavouriteMealPlanIds`.
     */
    public Set<Integer> getFavouriteRecipeIds() {
        Set<Integer> recipeIds = new HashSet<>();
        List<FavouriteRecipe> recipes = getFavouriteRecipes();
        if (recipes != null) {
            for (FavouriteRecipe recipe : recipes) {
                recipeIds.add(recipe.getRecipeId());
            }
        }

        return recipeIds;
    }

    private List<FavouriteRecipe> getFavouriteRecipes() {
        SQLiteDatabase db = userDB.getReadableDatabase();
        return userDB.getFavouriteRecipeTable().getRecipesByUserId(db, getCurrentUser().get_id());
    }

    public FavouriteRecipe getFavouriteRecipeById(Integer recipeId) {
        SQLiteDatabase db = userDB.getReadableDatabase();
        return userDB.getFavouriteRecipeTable().getFavouriteRecipeById(db, recipeId);
    }

    public void removeFavouriteRecipeById(Integer recipeId) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getFavouriteRecipeTable().removeFavouriteRecipeById(db, recipeId);
    }

    /**
     * Copies the recipe from the cache into the system database first, so the favourite can be
     * read from local tables. The favourite row is still added when the cache has no such recipe.
     */
    public void addFavouriteRecipeByRecipeId(Integer recipeId) {
        RecipeDataJson recipe = cache.getRecipeById(recipeId, context);
        if (recipe != null) {
            insertJsonRecipes(new LinkedList<RecipeDataJson>() {{
                add(recipe);
            }});
        }

        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getFavouriteRecipeTable().addFavouriteMealByRecipeId(db, recipeId, getCurrentUser().get_id());
    }

    public List<BuyListItem> getUserBuyList() {
        SQLiteDatabase db = userDB.getReadableDatabase();
        return userDB.getBuyListTable().getByUserId(db, getCurrentUser().get_id());
    }

    /**
     * Overwrites the user id on every item the caller passed in before the bulk insert, so the
     * caller's objects are changed as well.
     */
    public void insertBuyList(List<BuyListItem> buyList) {
        User user = getCurrentUser();
        for (BuyListItem listItem : buyList) {
            listItem.setUserId(user.get_id());
        }
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getBuyListTable().insertList(db, buyList);
    }

    public void removeBuyListItem(int id) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getBuyListTable().remove(db, id);
    }

    public BuyListItem getLastBuyListItem() {
        SQLiteDatabase db = userDB.getReadableDatabase();
        return userDB.getBuyListTable().getLast(db);
    }

    /**
     * The `checked` flag is passed through to the table, which selects which of the current user's
     * items to delete.
     */
    public void removeAllBuyListItems(boolean checked) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getBuyListTable().removeAll(db, getCurrentUser().get_id(), checked);
    }

    public void updateBuyListItem(BuyListItem item) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getBuyListTable().update(db, item);
    }

    public Map<String, SelectedBuyItem> getSelectedBuyItemsForPlanRecipe(int planRecipeId) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return systemDB.getSelectedBuyItemTable().getByPlanRecipe(db, planRecipeId);
    }

    public Map<String, SelectedBuyItem> getSelectedBuyItemsForRecipe(int recipeId, int day, int meal) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return systemDB.getSelectedBuyItemTable().getByRecipe(db, recipeId, day, meal);
    }

    /**
     * Sets the current user's id on the caller's item before inserting it.
     */
    public void insertSelectedBuyItem(SelectedBuyItem item) {
        User user = getCurrentUser();
        item.setUserId(user.get_id());
        systemDB.getSelectedBuyItemTable().insert(systemDB.getWritableDatabase(), item);
    }

    public void removeSelectedBuyItem(int id) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getSelectedBuyItemTable().remove(db, id);
    }

    public void removeSelectedBuyItemForPlanRecipe(int id) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getSelectedBuyItemTable().removeByPlanRecipe(db, id);
    }

    public void removeSelectedBuyItemForRecipe(int recipeId, int day, int meal) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getSelectedBuyItemTable().removeByRecipe(db, recipeId, day, meal);
    }

    public void removeAllSelectedBuyItems() {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getSelectedBuyItemTable().removeAll(db, getCurrentUser().get_id());
    }

    public void updateSelectedBuyItem(SelectedBuyItem item) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getSelectedBuyItemTable().update(db, item);
    }

    public void insertBrokenRecipe(int recipeId) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getBrokenRecipeTable().insert(db, recipeId);
    }

    public void removeBrokenRecipe(int recipeId) {
        SQLiteDatabase db = userDB.getWritableDatabase();
        userDB.getBrokenRecipeTable().removeByRecipeId(db, recipeId);
    }

    public boolean isRecipeBroken(int recipeId) {
        SQLiteDatabase db = userDB.getReadableDatabase();
        return userDB.getBrokenRecipeTable().isBroken(db, recipeId);
    }

    public Integer getCreatedMealPlanCount() {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return table.getCount(db, getCurrentUser().get_id());
    }

    /**
     * Clears the current plan in four places: the user row, the "current.plan.id" setting (written
     * as "0", which `saveSyncData` reads back as "no plan"), the user's selected buy items and the
     * stored plan start time. The end-of-plan notification is then set up again.
     */
    public void removeCurrentMealPlan() {
        int userId = getCurrentUser().get_id();
        userDB.getUserTable().removeCurrentMealPlan(userDB.getWritableDatabase(), userId);
        userDB.getUserSettingsTable().insert(userDB.getWritableDatabase(), userId, "current.plan.id", "0");
        systemDB.getSelectedBuyItemTable().removeAll(systemDB.getWritableDatabase(), userId);
        MealPlanEndHelper.getInstance().eraseMealPlanStart(context);
        NotificationHelper.instance().initMealPlanEndSending(context);
    }

    /**
     * Makes a plan current and returns its local id, or 0 when the plan cannot be obtained or
     * imported. There are three paths. A plan missing locally is imported from the cache under
     * this user. A local plan owned by another user id (including 0) is copied and favourited. A
     * plan the user already owns is only renamed.
     */
    public int setCurrentMealPlan(Context context, Integer mealPlanId, String mealPlanName, int fullSize, boolean cacheImages) {
        int userId = getCurrentUser().get_id();

        int currentPeopleCount = 0;
        // The people count only applies when the feature is enabled; it then defaults to 2. With
        // it disabled the count stays 0 and all multipliers stay 1.0.
        if (settings.getBoolean("me.midafen.mealplan.common.PEOPLE_COUNT_ENABLE", false)) {
            currentPeopleCount = settings.getInt("me.midafen.mealplan.common.PEOPLE_COUNT", 2);
        }

        // Clearing here, as well as after the switch, means selected buy items are gone even when
        // the method returns 0 early.
        systemDB.getSelectedBuyItemTable().removeAll(systemDB.getWritableDatabase(), userId);

        int insertedPlanId;
        Plan plan = systemDB.getPlanTable().get(systemDB.getReadableDatabase(), mealPlanId);
        if (plan == null) {
            PlanJson cachedPlan = cache.getPlanById(mealPlanId, false, context);
            if (cachedPlan == null) {
                return 0;
            }
            // The chosen name is set on the cached object before the insert so that the stored
            // plan carries it.
            cachedPlan.setName(mealPlanName);
            List<RecipeDataJson> recipes;
            // Any exception from the import is swallowed into a 0 result. Because `insertJsonPlan`
            // never reached `setTransactionSuccessful`, none of its writes are kept.
            try {
                recipes = insertJsonPlan(cachedPlan, currentPeopleCount, userId, false, cachedPlan.getId());
            } catch (Exception e) {
                return 0;
            }
            insertPlanTags(cachedPlan.getId(), cachedPlan.getTags());
            insertPlanNoteJson(cachedPlan.getId(), cachedPlan.getMealNotes());
            insertedPlanId = cachedPlan.getId();

            // Images are fetched only after the database import succeeds, so a failed import
            // downloads nothing.
            if (cacheImages) {
                cachePlanImages(recipes, fullSize, getPicturesCount(recipes));
            }
            addFavouriteMealPlanById(insertedPlanId);
        } else if (plan.getUserId() != userId) {
            insertedPlanId = copyPlan(mealPlanId, mealPlanName, userId);
            addFavouriteMealPlanById(insertedPlanId);
        } else {
            systemDB.getPlanTable().renameMealPlanById(systemDB.getWritableDatabase(), plan.get_id(), mealPlanName);
            insertedPlanId = plan.get_id();
        }
        // The current plan is recorded both on the user row and as the "current.plan.id" user
        // setting; the setting is the key `saveSyncData` reacts to.
        userDB.getUserTable().setCurrentMealPlan(userDB.getWritableDatabase(), insertedPlanId, userId);
        userDB.getUserSettingsTable().insert(userDB.getWritableDatabase(), userId, "current.plan.id", insertedPlanId + "");
        systemDB.getSelectedBuyItemTable().removeAll(systemDB.getWritableDatabase(), userId);
        // Backend tag names of the new current plan are handed to the filter keeper; with no tags
        // the keeper is not called.
        List<PlanBackendTag> tags = systemDB.getPlanBackendTagTable().getPlanTags(systemDB.getReadableDatabase(), insertedPlanId);
        if (tags.size() > 0) {
            List<String> tagNames = new ArrayList<>();
            for (PlanBackendTag tag : tags) {
                tagNames.add(tag.name);
            }
            FilterValuesKeeper.getInstance(context).checkAndHoldMenuTags(tagNames);
        }
        // The plan start is stamped with the current wall-clock time before the end-of-plan
        // notification is set up again.
        MealPlanEndHelper.getInstance().saveMealPlanStart(context, System.currentTimeMillis());
        NotificationHelper.instance().initMealPlanEndSending(context);

        return insertedPlanId;
    }

    public Plan findMealPlanByName(String name) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return table.findLastMealPlanByExactlyName(db, name);
    }

    public Plan getMealPlanById(int id) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return table.get(db, id);
    }

    /**
     * Builds the summary from local tables (with recipes and notes) when possible, otherwise
     * converts the cached plan. The `preventNetworkRequests` flag is passed to the cache lookup.
     * Null is returned when neither source has the plan.
     */
    public PlanSummary getMealPlanSummaryById(int id, boolean preventNetworkRequests) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getReadableDatabase();
        PlanSummary summary = table.getSummary(db, id);

        if (summary != null) {
            updateRecipes(summary);
            updateNotes(summary);
        }

        if (summary == null) {
            PlanJson cachedPlan = cache.getPlanById(id, preventNetworkRequests, context);
            if (cachedPlan != null) {
                summary = cachedPlan.toPlanSummary();
            }
        }

        if (summary != null) {
            // The favourite flag is set for local and cached summaries alike. The current flag is
            // only set when a user row exists, and is otherwise left as the summary had it.
            summary.setIsFavourite(getFavouriteMealPlanById(summary.get_id()) != null);
            User user = getCurrentUser();
            if (user != null) {
                summary.setIsCurrent(summary.get_id().equals(user.getCurrentPlanId()));
            }
        }
        return summary;
    }

    /**
     * Returns summaries in the iteration order of `ids` and skips ids that resolve to nothing.
     * With `planNameOnly`, only the local plan row is read: no recipes, notes or cache fallback.
     * Otherwise the full summary is built without network requests and its recipes are reloaded
     * from the system database.
     */
    public List<PlanSummary> getFavourMealPlanList(Set<Integer> ids, boolean planNameOnly) {
        List<PlanSummary> planList = new LinkedList<>();
        for (Integer id : ids) {
            PlanSummary planSummary;
            if (planNameOnly) {
                planSummary = getMealNamePlanSummaryById(id);
            } else {
                planSummary = getMealPlanSummaryById(id, true);
                if (planSummary != null && !planNameOnly) {
                    updateRecipes(planSummary);
                }
            }
            if (planSummary != null) {
                planList.add(planSummary);
            }

        }
        return planList;
    }

    private PlanSummary getMealNamePlanSummaryById(Integer id) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return table.getSummary(db, id);
    }

    /**
     * Replaces the summary's recipe list with whatever the system database holds for that plan id.
     */
    public void updateRecipes(PlanSummary planSummary) {
        SQLiteDatabase db = systemDB.getReadableDatabase();

        planSummary.setRecipes(systemDB.getRecipeTable().getRecipeByPlanId(db, planSummary.get_id()));
    }

    private void updateNotes(PlanSummary planSummary) {
        SQLiteDatabase db = systemDB.getReadableDatabase();

        planSummary.setNotes(systemDB.getPlanNoteTable().getPlanNoteByPlanId(db, planSummary.get_id()));
    }

    /**
     * Unlike the complexity search below, each match here also has its recipes loaded.
     */
    public List<PlanSummary> findFavouriteMealPlanByName(Set<Integer> ids, String name) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getReadableDatabase();
        List<PlanSummary> list = table.findFavouriteMealPlanByName(db, ids, name);
        for (PlanSummary summary : list) {
            updateRecipes(summary);
        }
        return list;
    }

    public List<PlanSummary> findFavouriteMealPlanByComplexity(Set<Integer> ids, long complexity) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return table.findFavouriteMealPlanListByComplexity(db, ids, complexity);
    }

    /**
     * Copies a plan under a new name and owner, then finds the copy again by its exact name to
     * learn the new id. If several plans share that name, the lookup's "last" match is used. The
     * recipe rows are copied only after that id is known. The method throws if the name lookup
     * finds nothing.
     */
    public int copyPlan(int planId, String name, int userId) {
        systemDB.getPlanTable().copyPlanWithName(systemDB.getWritableDatabase(), name, planId, userId);
        Plan plan = systemDB.getPlanTable().findLastMealPlanByExactlyName(systemDB.getReadableDatabase(), name);
        systemDB.getPlanRecipeTable().copyPlanData(systemDB.getWritableDatabase(), planId, plan.get_id());
        return plan.get_id();
    }

    /**
     * Overwrites `count` consecutive days of the target plan with the source plan's days. `day`
     * runs 1..7 and is shifted so that 2 becomes 0 and 1 becomes 6. Example: day=7, count=3 copies
     * days 5, 6, then 0.
     */
    public void copyPlanDays(int toPlanId, int fromPlanId, int day, int count) {
        int dayOfWeek = day - 2;
        if (dayOfWeek < 0)
            dayOfWeek += 7;

        // A plan id of 0 on either side means there is nothing to copy between, so nothing is
        // touched.
        if (fromPlanId == 0 || toPlanId == 0)
            return;

        for (int i = 0; i < count; i++) {
            // The target day's rows are removed first, so copying replaces that day rather than
            // adding to it.
            systemDB.getPlanRecipeTable().removeByDay(systemDB.getWritableDatabase(), toPlanId, dayOfWeek);
            systemDB.getPlanRecipeTable().copyPlanDay(systemDB.getWritableDatabase(), fromPlanId, toPlanId, dayOfWeek);
            dayOfWeek++;
            // Wraps from 6 back to 0, so a run of days can cross the end of the week.
            if (dayOfWeek > 6)
                dayOfWeek = 0;
        }
    }

    public int insertPlan(Plan plan) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getWritableDatabase();
        return table.insert(db, plan);
    }

    public Plan findLastMealPlanByExactlyName(String name) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return table.findLastMealPlanByExactlyName(db, name);
    }

    public List<PlanBackendTag> getPlanTags(long planId) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        return systemDB.getPlanBackendTagTable().getPlanTags(db, planId);
    }

    public void updatePlanNameAndComment(long planId, String name, String comment) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getWritableDatabase();
        table.updatePlanNameAndComment(db, planId, name, comment);
    }

    public void deletePlanTags(List<PlanBackendTag> tags) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getPlanBackendTagTable().delete(db, tags);
    }

    public void insertPlanTags(List<PlanBackendTag> tags) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getPlanBackendTagTable().insert(db, tags);
    }

    public void insertPlanTags(long planId, List<PlanTagJson> tagJsons) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getPlanBackendTagTable().insert(db, planId, tagJsons);
    }

    /**
     * Inserts all notes in one transaction. An exception is printed and swallowed, the transaction
     * ends without being marked successful, and so no note from the list is kept. `planId` is
     * narrowed to int for the note table.
     */
    public void insertPlanNoteJson(long planId, List<PlanNoteJson> noteJsons) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        db.beginTransaction();
        try {
            for (PlanNoteJson planNote : noteJsons) {
                systemDB.getPlanNoteTable().insert(systemDB.getWritableDatabase(),
                        (int) planId,
                        planNote.day,
                        planNote.getIntMeal(),
                        planNote.comment);

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Same all-or-nothing insert as `insertPlanNoteJson`, but reading day, meal and text from
     * local note objects.
     */
    public void insertPlanNotes(long planId, List<PlanNote> notes) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        db.beginTransaction();
        try {
            for (PlanNote planNote : notes) {
                systemDB.getPlanNoteTable().insert(systemDB.getWritableDatabase(),
                        (int) planId,
                        planNote.getDay(),
                        planNote.getMeal(),
                        planNote.getNote());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns null when the plan table reports no created plan; otherwise the plan is wrapped
     * together with its backend tags.
     */
    public CreatedMealPlan getCreatedMealPlan(Context context) {
        PlanTable table = systemDB.getPlanTable();
        SQLiteDatabase db = systemDB.getReadableDatabase();
        Plan plan = table.getCreatedPlan(db);
        if (plan == null) {
            return null;
        }

        List<PlanBackendTag> tags = getPlanTags(plan.get_id());
        return new CreatedMealPlan(plan, tags, context);
    }

    /**
     * Renumbers a plan from `oldId` to `newId`. The plan, backend tag, plan recipe and note tables
     * change together in one system transaction. If that fails, the method returns before the user
     * database is touched.
     */
    public void updatePlanId(int oldId, int newId) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        db.beginTransaction();
        try {
            systemDB.getPlanTable().updatePlanId(db, oldId, newId);
            systemDB.getPlanBackendTagTable().updatePlanId(db, oldId, newId);
            systemDB.getPlanRecipeTable().updatePlanId(db, oldId, newId);
            systemDB.getPlanNoteTable().updatePlanId(db, oldId, newId);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

        // Second phase, in the user database: favourites are moved to the new id. If the moved
        // plan was the current one, the user row, the "current.plan.id" setting and the selected
        // buy items are updated to match.
        db = userDB.getWritableDatabase();
        db.beginTransaction();
        try {
            userDB.getFavouritePlanTable().updatePlanId(db, oldId, newId);

            // The user is read twice from the readable database, once for the id and once for the
            // current plan id.
            int userId = userDB.getUserTable().getUser(userDB.getReadableDatabase()).get_id();
            if (userDB.getUserTable().getUser(userDB.getReadableDatabase()).getCurrentPlanId() == oldId) {
                userDB.getUserTable().setCurrentMealPlan(db, newId, userId);
                userDB.getUserSettingsTable().insert(userDB.getWritableDatabase(), userId, "current.plan.id", newId + "");
                systemDB.getSelectedBuyItemTable().removeAll(systemDB.getWritableDatabase(), userId);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Core import of one plan, all in one transaction. It writes the plan row, loads the plan's
     * recipe data through `GetRecipesTask`, and stores recipes, then plan-recipe links with
     * portion multipliers, then each recipe's steps, ingredients, units, ingredient links, tags
     * and tag links, then the plan's backend tags and notes. There is no catch, so any exception
     * rolls back every write and propagates to the caller. On success it returns the loaded recipe
     * list.
     */
    public List<RecipeDataJson> insertJsonPlan(PlanJson planJson, int currentPeopleCount, int userId, boolean isNewPlan, int originalPlanId) {
        List<RecipeDataJson> allRecipes = new LinkedList<>();
        SQLiteDatabase db = systemDB.getWritableDatabase();
        db.beginTransaction();
        try {
            int planId = planJson.getId();

            systemDB.getPlanTable().insertJsonPlan(db, planJson, userId, isNewPlan, originalPlanId);
            allRecipes = GetRecipesTask.getPlanRecipes(planId, context);
            systemDB.getRecipeTable().insertJsonRecipes(db, allRecipes);

            // Indexes the loaded recipes by id so each plan entry can find its portion count. If
            // an id repeats, the later recipe wins.
            Map<Integer, RecipeDataJson> recipeJsonIdMap = new HashMap<>();
            for (RecipeDataJson recipe : allRecipes) {
                recipeJsonIdMap.put(recipe.getId(), recipe);
            }

            for (RecipeJson recipe : planJson.getRecipes()) {
                // The multiplier scales a recipe to the people count. Example: 3 people and 2
                // portions gives 1.5. It stays 1.0 when the people count is 0, when the recipe is
                // missing from the loaded data, or when portions is 0 or less, which avoids
                // dividing by zero.
                float multiplier = 1.0f;
                if (currentPeopleCount > 0) {
                    RecipeDataJson recipeJson = recipeJsonIdMap.get(recipe.getId());
                    if (recipeJson != null && recipeJson.getPortions() > 0) {
                        multiplier = currentPeopleCount / (float) recipeJson.getPortions();
                    }
                }
                // Plan-recipe rows use the JSON plan id, not `originalPlanId`, which only goes to
                // the plan row.
                systemDB.getPlanRecipeTable().insert(db, planJson.getId(), recipe.getId(), recipe.getDay(), recipe.getIntMeal(), multiplier);

            }
            for (RecipeDataJson recipe : allRecipes) {
                systemDB.getStepTable().insert(db, recipe.getDirections(), recipe.getId());
                systemDB.getIngredientTable().insert(db, recipe.getIngredients());
                systemDB.getUnitTable().insert(db, recipe.getIngredients());
                systemDB.getRecipeIngredientTable().insert(db, recipe.getIngredients(), recipe.getId());
                systemDB.getTagTable().insert(db, recipe.getTags());
                systemDB.getRecipeTagTable().insert(db, recipe.getTags(), recipe.getId());
            }
            systemDB.getPlanBackendTagTable().insert(db, planJson.getId(), planJson.getTags());
            for (PlanNoteJson planNote : planJson.getMealNotes()) {
                systemDB.getPlanNoteTable().insert(systemDB.getWritableDatabase(),
                        planJson.getId(),
                        planNote.day,
                        planNote.getIntMeal(),
                        planNote.comment);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return allRecipes;
    }

    /**
     * Resolves each id locally or from the cache, drops ids found in neither, and keeps the
     * iteration order of `ids`.
     */
    public List<RecipeSummary> getFavourRecipeSummaryList(Set<Integer> ids) {
        List<RecipeSummary> recipesList = new LinkedList<>();
        for (Integer id : ids) {
            RecipeSummary recipeSummary = getRecipeSummaryById(id);
            if (recipeSummary != null) {
                recipesList.add(recipeSummary);
            }
        }
        return recipesList;
    }

    /**
     * The cache is consulted only when the system database has no summary for this id.
     */
    public RecipeSummary getRecipeSummaryById(Integer id) {
        RecipeSummary recipeSummary = systemDB.getRecipeTable().getRecipeSummaryById(systemDB.getReadableDatabase(), id);
        if (recipeSummary == null) {
            RecipeDataJson cachedRecipe = CacheDatabase.getInstance().getRecipeById(id, context);
            recipeSummary = cachedRecipe != null ? cachedRecipe.toRecipeSummary() : null;
        }
        return recipeSummary;
    }

    /**
     * Loads a recipe locally or from the cache, then adds per-user flags: favourite, liked,
     * disliked, and selected. The selected flag is only computed when the select keeper reports an
     * active selection, and is otherwise left as loaded. Null is returned when neither source has
     * the recipe.
     */
    public Recipe getRecipeById(int id) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        Recipe recipe = systemDB.getRecipeTable().get(db, id);

        if (recipe == null) {
            RecipeDataJson cachedRecipe = cache.getRecipeById(id, context);
            if (cachedRecipe != null) {
                recipe = cachedRecipe.toRecipe();
            }
        }

        if (recipe != null) {
            FavouriteRecipe favouriteRecipe = getFavouriteRecipeById(recipe.get_id());
            recipe.setIsFavourite(favouriteRecipe != null);
            if (SelectRecipeKeeper.getInstance().isContain()) {
                recipe.setIsSelect(findRecipeByParams(recipe.get_id()) != null);
            }
            recipe.setDisliked(isRecipeDisliked(id));
            recipe.setLiked(isRecipeLiked(id));
        }
        return recipe;
    }

    public boolean isRecipeFavourite(int id) {
        FavouriteRecipe favouriteRecipe = getFavouriteRecipeById(id);
        return favouriteRecipe != null;
    }

    /**
     * Scans the disliked id strings and compares each with the decimal form of `id`, so 42 matches
     * only the exact string "42".
     */
    public boolean isRecipeDisliked(int id) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Set<String> dislikedRecipes = preferences.getStringSet(APP_PREFERENCES_DISLIKED_RECIPES, new HashSet<>());
        for (String recipeId : dislikedRecipes) {
            if (recipeId.equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    public boolean isRecipeLiked(int id) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Set<String> likedRecipes = preferences.getStringSet(APP_PREFERENCES_LIKED_RECIPES, new HashSet<>());
        for (String recipeId : likedRecipes) {
            if (recipeId.equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selected buy items are removed by recipe, day and meal only; the plan id is not part of
     * that removal.
     */
    public void removePlanRecipe(Integer planId, Integer recipeId, Integer day, Integer meal) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getPlanRecipeTable().removePlanRecipe(db, planId, recipeId, day, meal);

        systemDB.getSelectedBuyItemTable().removeByRecipe(systemDB.getWritableDatabase(), recipeId, day, meal);
    }

    /**
     * Adds the plan-recipe row first and returns its new row id. If the recipe is not in the
     * system database but the cache has it, the recipe and its child rows are imported so the plan
     * can show it from local data.
     */
    public long addSelectedRecipeByParams(final Integer recipeId, int planId, int day, int meal, float multiplier) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        long insertedId = systemDB.getPlanRecipeTable().insert(db, planId, recipeId, day, meal, multiplier);

        Recipe recipe = systemDB.getRecipeTable().get(systemDB.getReadableDatabase(), recipeId);

        if (recipe == null && cache.getRecipeById(recipeId, context) != null) {
            insertJsonRecipes(new LinkedList<RecipeDataJson>() {{
                add(cache.getRecipeById(recipeId, context));
            }});
        }
        return insertedId;
    }

    public List<RecipeSummary> getFavourRecipeListByName(Set<Integer> ids, String name) {
        return systemDB.getRecipeTable().getFavourRecipeListByName(systemDB.getReadableDatabase(), ids, name);
    }

    public List<RecipeSummary> findFavouriteRecipeListByComplexity(Set<Integer> ids, long complexity) {
        return systemDB.getRecipeTable().findFavouriteRecipeListByComplexity(systemDB.getReadableDatabase(), ids, complexity);
    }

    public List<RecipeSummary> getRecipesByProduct(String name, List<RecipeSummary> currentRecipesList, boolean isAsynchronous) {
        return systemDB.getRecipeTable().getRecipesByProduct(systemDB.getReadableDatabase(), name, currentRecipesList, isAsynchronous);
    }

    /**
     * Looks up the recipe in the plan, day and meal currently held by the select keeper. Null
     * means it is not placed there.
     */
    public RecipeSummary findRecipeByParams(int recipeId) {
        SelectRecipeKeeper selectRecipeKeeper = SelectRecipeKeeper.getInstance();
        return systemDB.getRecipeTable().findRecipeByParams(
                systemDB.getReadableDatabase(),
                selectRecipeKeeper.getPlanId(),
                recipeId,
                selectRecipeKeeper.getDay(),
                selectRecipeKeeper.getMeal());
    }

    /**
     * Updates the like count on the cached recipe, when one exists, and on the local recipe row.
     */
    public void updateRecipeLikes(Integer recipeId, Integer likes) {
        RecipeDataJson cachedRecipe = CacheDatabase.getInstance().getRecipeById(recipeId, context);
        if (cachedRecipe != null) {
            cachedRecipe.setLikes(likes);
        }

        systemDB.getRecipeTable().updateRecipeLikes(systemDB.getWritableDatabase(), likes, recipeId);
    }

    /**
     * Marks a recipe as liked unless `isDisliked` is true, and in every case removes it from the
     * disliked set. Calling it with true therefore only clears a dislike. Each set is copied
     * before editing because SharedPreferences does not allow changes to the set instance it
     * returns. Each `commit` writes synchronously.
     */
    public void updateRecipeLiked(Integer recipeId, boolean isDisliked) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (!isDisliked) {
            Set<String> likedRecipes = new HashSet<>(preferences.getStringSet(APP_PREFERENCES_LIKED_RECIPES, new HashSet<>()));
            likedRecipes.add(recipeId.toString());
            preferences.edit().putStringSet(APP_PREFERENCES_LIKED_RECIPES, likedRecipes).commit();
        }

        Set<String> dislikedRecipes = new HashSet<>(preferences.getStringSet(APP_PREFERENCES_DISLIKED_RECIPES, new HashSet<>()));
        for (Iterator<String> iterator = dislikedRecipes.iterator(); iterator.hasNext(); ) {
            String dislikedRecipeId = iterator.next();
            if (dislikedRecipeId.equals(recipeId.toString())) {
                iterator.remove();
                break;
            }
        }
        preferences.edit().putStringSet(APP_PREFERENCES_DISLIKED_RECIPES, dislikedRecipes).commit();
    }

    /**
     * Mirror of `updateRecipeLiked`: adds the id to the disliked set unless `isLiked` is true, and
     * always removes it from the liked set.
     */
    public void updateRecipeDisliked(Integer recipeId, boolean isLiked) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (!isLiked) {
            Set<String> dislikedRecipes = new HashSet<>(preferences.getStringSet(APP_PREFERENCES_DISLIKED_RECIPES, new HashSet<>()));
            dislikedRecipes.add(recipeId.toString());
            preferences.edit().putStringSet(APP_PREFERENCES_DISLIKED_RECIPES, dislikedRecipes).commit();
        }

        Set<String> likedRecipes = new HashSet<>(preferences.getStringSet(APP_PREFERENCES_LIKED_RECIPES, new HashSet<>()));
        for (Iterator<String> iterator = likedRecipes.iterator(); iterator.hasNext(); ) {
            String likedRecipeId = iterator.next();
            if (likedRecipeId.equals(recipeId.toString())) {
                iterator.remove();
                break;
            }
        }
        preferences.edit().putStringSet(APP_PREFERENCES_LIKED_RECIPES, likedRecipes).commit();
    }

    /**
     * Updates the in-memory recipe first, then the portion count and every ingredient quantity in
     * one transaction, so the stored recipe never shows new portions with old quantities.
     */
    public void updateRecipePortions(Recipe currentRecipe, Integer quantity, List<IngredientSummary> ingredients) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        db.beginTransaction();
        currentRecipe.setPortions(quantity);
        currentRecipe.setIngredients(ingredients);

        systemDB.getRecipeTable().updateRecipePortions(db, currentRecipe.get_id(), quantity);
        for (IngredientSummary ingredient : ingredients) {
            systemDB.getRecipeIngredientTable().updateIngredientQuantity(db, currentRecipe.get_id(), ingredient.getIngredientId(), ingredient.getQuantity());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Unlike the other lookups, this checks the cache first and reads the database only when the
     * cache returns null. Steps are sorted by ascending position, and the sort keeps the relative
     * order of steps with equal positions.
     */
    public List<Step> getStepsByRecipeId(int recipeId) {
        List<Step> allSteps = cache.getStepsByRecipeId(recipeId);
        if (allSteps == null) {
            SQLiteDatabase db = systemDB.getReadableDatabase();
            allSteps = systemDB.getStepTable().getStepsByRecipeId(db, recipeId);
        }

        Collections.sort(allSteps, new Comparator<Step>() {
            @Override
            public int compare(Step o1, Step o2) {
                return o1.getPosition() < o2.getPosition() ? -1 : o1.getPosition() > o2.getPosition() ? 1 : 0;
            }
        });

        return allSteps;
    }

    /**
     * Maps a filter number to a set of meal numbers: 1 gives {0, 4}, 2 gives {2, 4}, 3 gives {4},
     * and any other value gives an empty set.
     */
    private Set<Integer> getFilteredMeals(int filterNumber) {
        Set<Integer> filteredMeals = new HashSet<>();
        switch (filterNumber) {
            case 1:
                filteredMeals.add(0);
                filteredMeals.add(4);
                break;
            case 2:
                filteredMeals.add(2);
                filteredMeals.add(4);
                break;
            case 3:
                filteredMeals.add(4);
                break;
        }
        return filteredMeals;
    }

    /**
     * Same per-recipe writes as `insertJsonPlan`, without any plan rows. It runs as one
     * transaction; an exception rolls back the whole batch and propagates.
     */
    public void insertJsonRecipes(List<RecipeDataJson> allRecipes) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        db.beginTransaction();
        try {
            systemDB.getRecipeTable().insertJsonRecipes(db, allRecipes);
            for (RecipeDataJson recipe : allRecipes) {
                systemDB.getStepTable().insert(db, recipe.getDirections(), recipe.getId());
                systemDB.getIngredientTable().insert(db, recipe.getIngredients());
                systemDB.getUnitTable().insert(db, recipe.getIngredients());
                systemDB.getRecipeIngredientTable().insert(db, recipe.getIngredients(), recipe.getId());
                systemDB.getTagTable().insert(db, recipe.getTags());
                systemDB.getRecipeTagTable().insert(db, recipe.getTags(), recipe.getId());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public PlanRecipe getPlanRecipeById(long id) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        return systemDB.getPlanRecipeTable().getPlanRecipeById(db, id);
    }

    public void updatePlanRecipeMultiplier(long id, float multiplier) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getPlanRecipeTable().updateMultiplier(db, id, multiplier);
    }

    public void updatePlanRecipeManualIngredients(long id, boolean isManual) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getPlanRecipeTable().updateManualIngredients(db, id, isManual);
    }

    public void updatePlanRecipeImageData(PlanRecipe planRecipe) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        systemDB.getPlanRecipeTable().updateImageData(db, planRecipe);
    }

    /**
     * Passes three day values to the plan-recipe table to select this recipe's rows in the plan on
     * those days.
     */
    public List<PlanRecipe> selectRecipesInPlanForDays(int planId, int recipeId, int day1, int day2, int day3) {
        SQLiteDatabase db = systemDB.getWritableDatabase();
        return systemDB.getPlanRecipeTable().selectRecipesInPlanForDays(db, planId, recipeId, day1, day2, day3);
    }

    /**
     * Formats ids as a parenthesised, comma-separated list. Example: {3, 7} gives "(3,7)" and an
     * empty set gives "()". Element order follows the set's iterator.
     */
    private String getSetAsString(Set<Integer> recipeIds) {
        StringBuilder builder = new StringBuilder();
        builder.append('(');

        Iterator<Integer> iterator = recipeIds.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(',');
            }
        }
        builder.append(')');

        return builder.toString();
    }

    public List<RecipeSummary> getRecentRecipes(int skip, int amount) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return systemDB.getRecipeTable().getRecentRecipes(db, skip, amount);
    }

    public List<RecipeSummary> searchRecentRecipesByName(String name, int before, float simmetric, int offset, int limit) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return systemDB.getRecipeTable().searchRecentRecipesByName(db, name, before, simmetric, offset, limit);
    }

    public List<RecipeSummary> searchRecentRecipesByTags(int include, String[] tagNames, int day, float min, int offset, int limit) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return systemDB.getRecipeTable().searchRecentRecipesByTags(db, include, tagNames, day, min, offset, limit);
    }

    /**
     * Favourite ids are read from the user database first and then passed into the system database
     * query, because favourites and recipes are kept in different databases.
     */
    public List<RecipeSummary> getFavouriteRecipes(int skip, int amount) {
        List<Integer> recipeIds = userDB.getFavouriteRecipeTable().getFavouriteIds(userDB.getReadableDatabase(), getCurrentUser().get_id());
        return systemDB.getRecipeTable().getRecipesInSet(systemDB.getReadableDatabase(), recipeIds, skip, amount);
    }

    public List<RecipeSummary> searchFavouriteRecipesByName(String name, int before, float simmetric, int offset, int limit) {
        List<Integer> recipeIds = userDB.getFavouriteRecipeTable().getFavouriteIds(userDB.getReadableDatabase(), getCurrentUser().get_id());
        return systemDB.getRecipeTable().searchRecipesInSetByName(systemDB.getReadableDatabase(), recipeIds, name, before, simmetric, offset, limit);
    }

    public List<RecipeSummary> searchFavouriteRecipesByTags(int include, String[] tagNames, int day, float min, int offset, int limit) {
        List<Integer> recipeIds = userDB.getFavouriteRecipeTable().getFavouriteIds(userDB.getReadableDatabase(), getCurrentUser().get_id());
        return systemDB.getRecipeTable().searchRecipesInSetByTags(systemDB.getReadableDatabase(), recipeIds, include, tagNames, day, min, offset, limit);
    }

    public Ingredient getIngredientById(Integer id) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return systemDB.getIngredientTable().getIngredientById(db, id);
    }

    public Ingredient getIngredientByName(String name) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return systemDB.getIngredientTable().getIngredientByName(db, name);
    }

    /**
     * Falls back to the cache when the database returns null or an empty list, and returns an
     * empty list instead of null when both have nothing.
     */
    public List<IngredientSummary> getIngredientsByRecipeId(int id) {
        List<IngredientSummary> ingredientSummaries = systemDB.getIngredientTable().getIngredientSummariesByRecipeId(systemDB.getReadableDatabase(), id);
        if (ingredientSummaries == null || ingredientSummaries.size() == 0) {
            ingredientSummaries = cache.getIngredientsByRecipeId(id);
        }
        if (ingredientSummaries == null) {
            ingredientSummaries = new LinkedList<>();
        }
        return ingredientSummaries;
    }

    public List<IngredientSummary> getSelectedIngredientsForPlanRecipe(int planRecipeId) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return systemDB.getIngredientTable().getSelectedIngredientsForPlanRecipe(db, planRecipeId);
    }

    /**
     * Merges ingredients of every cached recipe with every ingredient summary in the system
     * database. Duplicates collapse according to `IngredientSummary` equality, and the order of
     * the returned list is unspecified.
     */
    public List<IngredientSummary> getAllIngredients() {
        Set<IngredientSummary> summaries = new HashSet<>();
        for (Integer recipeId : cache.getAllRecipesIds()) {
            List<IngredientSummary> ingredients = cache.getIngredientsByRecipeId(recipeId);
            if (ingredients != null) {
                summaries.addAll(ingredients);
            }
        }
        summaries.addAll(systemDB.getIngredientTable().getIngredientSummaries(systemDB.getReadableDatabase()));

        List<IngredientSummary> list = new LinkedList<>();
        list.addAll(summaries);
        return list;
    }

    public void updateIngredientCategory(BuyListItem item) {
        systemDB.getIngredientTable().updateIngredientCategory(systemDB.getWritableDatabase(), item);
    }

    /**
     * Same fallback rule as `getIngredientsByRecipeId`: cache on null or empty, and an empty list
     * when both sources have nothing.
     */
    public List<Tag> getTagsByRecipeId(int id) {
        List<Tag> tags = systemDB.getTagTable().getTagsByRecipeId(systemDB.getReadableDatabase(), id);
        if (tags == null || tags.size() == 0) {
            tags = cache.getTagsByRecipeId(id);
        }
        if (tags == null) {
            tags = new LinkedList<>();
        }
        return tags;
    }

    public List<Unit> getAllUnits() {
        return systemDB.getUnitTable().getAllUnits(systemDB.getReadableDatabase());
    }

    public Unit getUnitById(Integer id) {
        SQLiteDatabase db = systemDB.getReadableDatabase();
        return systemDB.getUnitTable().getUnitById(db, id);
    }

    /**
     * Settings are stored per user, so the same key can hold different values for different users.
     */
    public void setUserSetting(String key, String value) {
        int userId = getCurrentUser().get_id();
        userDB.getUserSettingsTable().insert(userDB.getWritableDatabase(), userId, key, value);
    }

    public String getUserSetting(String key) {
        int userId = getCurrentUser().get_id();
        return userDB.getUserSettingsTable().get(userDB.getReadableDatabase(), userId, key);
    }

    /**
     * Collects the current user's unsynced plans, plan recipes, favourites and settings for
     * upload. The shopping list is always sent empty. Null is returned when all five collected
     * lists are empty, so callers can skip the upload.
     */
    public SyncData getUnsyncData() {
        SyncData data = new SyncData();
        User user = getCurrentUser();
        int userId = user.get_id();

        data.plans = systemDB.getPlanTable().getUnsyncList(systemDB.getReadableDatabase(), userId);
        data.planRecipes = systemDB.getPlanRecipeTable().getUnsyncList(systemDB.getReadableDatabase(), userId);
        data.favoritePlans = userDB.getFavouritePlanTable().getUnsyncList(userDB.getReadableDatabase(), userId);
        data.favoriteRecipes = userDB.getFavouriteRecipeTable().getUnsyncList(userDB.getReadableDatabase(), userId);
        data.userSettings = userDB.getUserSettingsTable().getUnsyncList(userDB.getReadableDatabase(), userId);
        data.shoppingList = new ArrayList<>();

        if (data.plans.size() > 0 || data.planRecipes.size() > 0
                || data.favoritePlans.size() > 0 || data.favoriteRecipes.size() > 0
                || data.userSettings.size() > 0) {
            return data;
        } else {
            return null;
        }
    }

    /**
     * Marks the same five tables that `getUnsyncData` reads as synced for the current user.
     */
    public void markDataSynced() {
        User user = getCurrentUser();
        int userId = user.get_id();

        systemDB.getPlanTable().markSynced(systemDB.getWritableDatabase(), userId);
        systemDB.getPlanRecipeTable().markSynced(systemDB.getWritableDatabase(), userId);
        userDB.getFavouritePlanTable().markSynced(userDB.getWritableDatabase(), userId);
        userDB.getFavouriteRecipeTable().markSynced(userDB.getWritableDatabase(), userId);
        userDB.getUserSettingsTable().markSynced(userDB.getWritableDatabase(), userId);
    }

    /**
     * Applies downloaded sync data in four stages: plans, then plan recipes, then favourites, then
     * settings. Missing plans are imported from the cache. Recipes needed by plan rows or
     * favourites are collected into `recipes`, keyed by id so each is fetched once, and inserted
     * together in one batch. Favourites and settings are stored already flagged as synced; plans
     * and plan recipes are flagged at the end.
     */
    public void saveSyncData(SyncData data) {
        User user = getCurrentUser();
        int userId = user.get_id();
        // Ids of plans imported in this pass. `insertJsonPlan` already stored their recipes, so
        // their plan-recipe rows do not queue them again.
        Set<Integer> insertedPlanIds = new HashSet<>();
        Map<Integer, RecipeDataJson> recipes = new HashMap<>();
        for (SyncData.Plan plan : data.plans) {
            int planId = (int) plan.id;

            Plan insertedPlan = systemDB.getPlanTable().get(systemDB.getReadableDatabase(), planId);
            // Plans already present locally are left untouched; plans the cache cannot supply are
            // skipped.
            if (insertedPlan == null) {
                PlanJson cachedPlan = CacheDatabase.getInstance().getPlanById(planId, false, context);
                if (cachedPlan == null) {
                    continue;
                }
                insertedPlanIds.add(planId);
                // Imported for the current user as a new plan, keeping the server's original plan
                // id; people count 0 leaves multipliers at 1.0.
                insertJsonPlan(cachedPlan, 0, userId, true, plan.originalPlanId);
            }

        }

        for (SyncData.PlanRecipe planRecipeData : data.planRecipes) {
            PlanRecipe planRecipe = new PlanRecipe(planRecipeData);
            systemDB.getPlanRecipeTable().insert(systemDB.getWritableDatabase(), planRecipe);

            // A recipe is queued only when its plan was not just imported, it is not already
            // queued, the row is not deleted, and the recipe is not yet in the system database.
            if (!insertedPlanIds.contains(planRecipe.getPlanId())
                    && !recipes.containsKey(planRecipe.getRecipeId()) && !planRecipe.isDeleted()) {
                Recipe insertedRecipe = systemDB.getRecipeTable().get(systemDB.getReadableDatabase(), planRecipe.getRecipeId());
                if (insertedRecipe == null) {
                    RecipeDataJson json = cache.getRecipeById(planRecipe.getRecipeId(), context);
                    if (json != null) {
                        recipes.put(planRecipe.getRecipeId(), json);
                    }
                }
            }
        }

        for (SyncData.FavouritePlan planData : data.favoritePlans) {
            FavouritePlan plan = new FavouritePlan(planData);
            plan.setUserId(userId);
            plan.setSynced(true);
            userDB.getFavouritePlanTable().insert(userDB.getWritableDatabase(), plan);

            // Deleted favourites are still stored so the deletion is recorded, but their plans are
            // not imported.
            if (plan.isDeleted()) {
                continue;
            }

            Plan insertedPlan = systemDB.getPlanTable().get(systemDB.getReadableDatabase(), plan.getPlanId());
            // A favourite whose plan is missing or marked deleted locally has the plan imported
            // again from the cache, with user id 0 and original id 0.
            if (insertedPlan == null || insertedPlan.isDeleted()) {
                PlanJson cachedPlan = CacheDatabase.getInstance().getPlanById(plan.getPlanId(), false, context);
                if (cachedPlan == null) {
                    continue;
                }
                insertedPlanIds.add(plan.getPlanId());
                insertJsonPlan(cachedPlan, 0, 0, true, 0);
            }
        }

        for (SyncData.FavouriteRecipe recipeData : data.favoriteRecipes) {
            FavouriteRecipe recipe = new FavouriteRecipe(recipeData);
            recipe.setUserId(userId);
            recipe.setSynced(true);
            userDB.getFavouriteRecipeTable().insert(userDB.getWritableDatabase(), recipe);

            if (!recipes.containsKey(recipe.getRecipeId()) && !recipe.isDeleted()) {
                Recipe insertedRecipe = systemDB.getRecipeTable().get(systemDB.getReadableDatabase(), recipe.getRecipeId());
                if (insertedRecipe == null) {
                    RecipeDataJson json = cache.getRecipeById(recipe.getRecipeId(), context);
                    if (json != null) {
                        recipes.put(recipe.getRecipeId(), json);
                    }
                }
            }
        }

        List<RecipeDataJson> recipeInsertList = new LinkedList<>();
        for (Map.Entry<Integer, RecipeDataJson> recipeEntry : recipes.entrySet()) {
            recipeInsertList.add(recipeEntry.getValue());
        }
        // Runs even when nothing was queued, in which case only an empty list reaches the recipe
        // table.
        insertJsonRecipes(recipeInsertList);

        for (SyncData.UserSettingValue settingData : data.userSettings) {
            UserSettings settings = new UserSettings(settingData);
            settings.setUserId(userId);
            settings.setSynced(true);
            userDB.getUserSettingsTable().insert(userDB.getWritableDatabase(), settings);

            // The "current.plan.id" setting drives the user row: "0" clears the current plan and
            // any other number sets it. `Integer.parseInt` throws on a non-numeric value. Either
            // way the user's selected buy items are cleared.
            if (settingData.key.equals("current.plan.id")) {
                int planId = Integer.parseInt(settingData.value);
                if (planId == 0) {
                    userDB.getUserTable().removeCurrentMealPlan(userDB.getWritableDatabase(), userId);
                } else {
                    userDB.getUserTable().setCurrentMealPlan(userDB.getWritableDatabase(), planId, userId);
                }
                systemDB.getSelectedBuyItemTable().removeAll(systemDB.getWritableDatabase(), userId);
            }
            // The plan start time is saved locally and the end-of-plan notification set up again;
            // a value that fails to parse is ignored.
            if (settingData.key.equals("me.midafen.mealplan.common.MEAL_PLAN_START_TIMESTAMP")) {
                try {
                    Long timestamp = Long.parseLong(settingData.value);

                    MealPlanEndHelper.getInstance().saveMealPlanStartLocal(context, timestamp);
                    NotificationHelper.instance().initMealPlanEndSending(context);
                } catch (Exception ignored) {
                }
            }

        }

        // Only plans and plan recipes need marking here; favourites and settings were inserted
        // already marked as synced.
        systemDB.getPlanTable().markSynced(systemDB.getWritableDatabase(), userId);
        systemDB.getPlanRecipeTable().markSynced(systemDB.getWritableDatabase(), userId);
    }

    /**
     * Counts the downloads `cachePlanImages` will make: 2 per recipe image (preview and full size)
     * and 1 per step image. Example: a recipe with an image and 3 steps, 2 of them with images,
     * gives 4.
     */
    private int getPicturesCount(List<RecipeDataJson> allRecipes) {
        int count = 0;
        for (RecipeDataJson recipe : allRecipes) {
            if (recipe.getImage() != null) {
                count += 2;
            }

            if (recipe.getDirections() != null) {
                for (RecipeDataJson.DirectionJson direction : recipe.getDirections()) {
                    if (direction.getImage() != null) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Threads `doneCount` through every recipe so that progress keeps growing across the whole
     * plan instead of restarting for each recipe.
     */
    private void cachePlanImages(List<RecipeDataJson> recipes, int fullSize, int allCount) {
        int doneCount = 0;
        for (RecipeDataJson recipe : recipes) {
            doneCount = cacheRecipeImages(recipe, fullSize, doneCount, allCount);
        }
    }

    /**
     * Caches a recipe's preview at half the full size (integer division, so 801 gives 400), then
     * its full image, then each step image. Progress is sent after each image, and the updated
     * count is returned.
     */
    private int cacheRecipeImages(RecipeDataJson recipe, int fullSize, int doneCount, int allCount) {
        if (recipe.getImage() != null) {
            ImageUtil.cacheRecipePreviewImage(context, recipe.getImage().getId(), fullSize/2);
            doneCount++;
            sendProgress(doneCount, allCount);
            ImageUtil.cacheRecipeImage(context, recipe.getImage().getId(), fullSize);
            doneCount++;
            sendProgress(doneCount, allCount);
        }

        if (recipe.getDirections() != null) {
            for (RecipeDataJson.DirectionJson direction : recipe.getDirections()) {
                if (direction.getImage() != null) {
                    ImageUtil.cacheStepImage(context, direction.getImage().getId(), fullSize);
                    doneCount++;
                    sendProgress(doneCount, allCount);
                }
            }
        }
        return doneCount;
    }

    /**
     * Broadcasts integer progress as a percentage: 3 of 8 gives 37. Both callers pass
     * `getPicturesCount` of the same list that is then cached, and this method is only reached
     * after at least one image, so `all` is at least `done` and never 0 here.
     */
    private void sendProgress(int done, int all) {
        Intent intent = new Intent("me.midafen.mealplan.common.PROGRESS_PERCENTAGE");
        intent.putExtra("me.midafen.mealplan.common.PROGRESS_PERCENTAGE", done * 100 / all);
        localBroadcastManager.sendBroadcast(intent);
    }

}
