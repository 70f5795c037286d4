/*
 * Groups rows by kind into public lists of small row classes that mirror the local tables. Plans,
 * plan recipes and the two favourite kinds each carry a deleted flag, so removals travel as rows
 * too. PlanRecipe holds the meal as a number, not as the text the other JSON classes use, and
 * shoppingList is left untyped.
 */
package me.midafen.mealplan.http.json.sync;

import java.util.List;

/**
 * The user's rows that are not synced yet, sent to the server; its answer holds the user's merged rows.
 */
public class SyncData {
    public List<Plan> plans;
    public List<PlanRecipe> planRecipes;
    public List<FavouritePlan> favoritePlans;
    public List<FavouriteRecipe> favoriteRecipes;
    public List<UserSettingValue> userSettings;
    public List<Object> shoppingList;

    public static class Plan {
        public long id;
        public int originalPlanId;
        public String name;
        public String comment;
        public boolean deleted;
    }

    public static class PlanRecipe {
        public long id;
        public int planId;
        public int recipeId;
        public int day;
        public int meal;
        public float multiplier;
        public boolean manualIngredients;
        /**
         * Set for a removed slot so the removal is sent rather than the row simply being left out.
         */
        public boolean deleted;
    }

    public static class FavouritePlan {
        public int planId;
        public boolean deleted;
    }

    public static class FavouriteRecipe {
        public int recipeId;
        public boolean deleted;
    }

    public static class UserSettingValue {
        public String key;
        public String value;
    }
}
