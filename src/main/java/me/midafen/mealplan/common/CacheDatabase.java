/*
 * Keeps the server's plan and recipe JSON in two concurrent maps keyed by id, owned by one lazily
 * created instance. getPlanById and getRecipeById return a cached entry, or else fetch it through
 * HttpTask on the calling thread and block until the reply arrives. A failed fetch gives null and
 * caches nothing. Fetching a plan also stores every recipe of that plan. The steps, ingredients
 * and tags accessors read only the cache, turn the stored JSON into the app's entity types, and
 * give null for a recipe that is not cached.
 */
package me.midafen.mealplan.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.midafen.mealplan.db.entity.system.Step;
import me.midafen.mealplan.db.entity.system.Tag;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;
import me.midafen.mealplan.http.HttpTask;
import me.midafen.mealplan.http.json.ImageJson;
import me.midafen.mealplan.http.json.PlanJson;
import me.midafen.mealplan.http.json.RecipeDataJson;

/**
 * Plans and recipes as the server sent them, kept in memory; a missing one is fetched on request.
 */
public class CacheDatabase {
    private static CacheDatabase instance;
    private final Map<Integer, PlanJson> plans = new ConcurrentHashMap<>();
    private final Map<Integer, RecipeDataJson> recipes = new ConcurrentHashMap<>();

    public static synchronized CacheDatabase getInstance() {
        if (instance == null) {
            instance = new CacheDatabase();
        }
        return instance;
    }

    /**
     * Fetching a plan also fetches its recipes, so that its summary can show them.
     */
    public PlanJson getPlanById(int planId, boolean preventNetworkRequests, Context context) {
        PlanJson plan = plans.get(planId);
        // With preventNetworkRequests set this is a pure cache lookup, and a plan that is not
        // cached gives null.
        if (plan != null || preventNetworkRequests) {
            return plan;
        }
        try {
            plan = HttpTask.request(context, "GET", "/plans/" + planId, null, PlanJson.class);
            // The second request comes after the plan fetch. If it throws, the plan fetched above
            // is dropped and no recipe is stored, since every put comes later.
            List<RecipeDataJson> planRecipes = HttpTask.request(context, "GET", "/plans/" + planId + "/recipes", null,
                    new TypeToken<List<RecipeDataJson>>() {}.getType());
            for (RecipeDataJson recipe : planRecipes) {
                recipes.put(recipe.getId(), recipe);
            }
        } catch (IOException e) {
            return null;
        }
        // The plan is cached only after its recipes have been stored.
        plans.put(planId, plan);
        return plan;
    }

    public RecipeDataJson getRecipeById(int recipeId, Context context) {
        RecipeDataJson recipe = recipes.get(recipeId);
        if (recipe != null) {
            return recipe;
        }
        try {
            recipe = HttpTask.request(context, "GET", "/recipes/" + recipeId, null, RecipeDataJson.class);
        } catch (IOException e) {
            return null;
        }
        recipes.put(recipeId, recipe);
        return recipe;
    }

    public RecipeDataJson getCachedRecipe(int recipeId) {
        return recipes.get(recipeId);
    }

    public Set<Integer> getAllRecipesIds() {
        // Returns a copy, so callers can iterate over it while other threads add recipes.
        return new HashSet<>(recipes.keySet());
    }

    public List<Step> getStepsByRecipeId(int recipeId) {
        RecipeDataJson recipe = recipes.get(recipeId);
        if (recipe == null) {
            return null;
        }
        List<Step> steps = new ArrayList<>();
        if (recipe.getDirections() != null) {
            for (RecipeDataJson.DirectionJson direction : recipe.getDirections()) {
                ImageJson image = direction.getImage();
                steps.add(new Step(direction.getPosition(), direction.getDescription(), image != null ? image.getId() : null));
            }
        }
        // Orders the steps by position, ascending. For example, positions 3, 1, 2 come out as 1,
        // 2, 3. Steps with equal positions keep their server order, because Collections.sort is
        // stable.
        Collections.sort(steps, new Comparator<Step>() {
            @Override
            public int compare(Step o1, Step o2) {
                return Integer.compare(o1.getPosition(), o2.getPosition());
            }
        });
        return steps;
    }

    public List<IngredientSummary> getIngredientsByRecipeId(int recipeId) {
        RecipeDataJson recipe = recipes.get(recipeId);
        if (recipe == null) {
            return null;
        }
        List<IngredientSummary> ingredients = new ArrayList<>();
        // A cached recipe with no ingredients gives an empty list, while an uncached recipe gives
        // null.
        if (recipe.getIngredients() != null) {
            for (RecipeDataJson.IngredientJson ingredient : recipe.getIngredients()) {
                ingredients.add(new IngredientSummary(ingredient.getIngredientId(), ingredient.getIngredientName(),
                        ingredient.getQuantity(), ingredient.getUnitId(), ingredient.getUnitName(),
                        ingredient.getUnitName1(), ingredient.getUnitName2(), ingredient.getUnitNameX()));
            }
        }
        return ingredients;
    }

    public List<Tag> getTagsByRecipeId(int recipeId) {
        RecipeDataJson recipe = recipes.get(recipeId);
        if (recipe == null) {
            return null;
        }
        List<Tag> tags = new ArrayList<>();
        if (recipe.getTags() != null) {
            for (RecipeDataJson.TagJson tag : recipe.getTags()) {
                tags.add(new Tag(tag.getId(), tag.getName()));
            }
        }
        return tags;
    }
}
