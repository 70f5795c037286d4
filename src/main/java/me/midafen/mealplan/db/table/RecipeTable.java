/*
 * Runs the recipe queries through one reader: each list method builds SQL and hands it to
 * getSummaries, which maps every row with readRecipe into a RecipeSummary and adds day and meal
 * when the query joined plan_recipe. insertJsonRecipes writes whole rows; the likes and portions
 * updaters change one column each. Id sets are spliced into the SQL as a comma list by joinIds,
 * while names and tags go in as bound arguments.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import me.midafen.mealplan.db.entity.system.Recipe;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.http.json.RecipeDataJson;

/**
 * The stored recipes, newest stored first in the "recent" lists.
 * Searches: a name matches when it contains the text (LIKE, case-insensitive); simmetric and before are not used.
 * A tag search keeps recipes having at least include (1 when 0) of the tag names; day and min are not used.
 */
public class RecipeTable {
    /**
     * Appended to most list queries: newest batch first, and within one batch, which shares a
     * stored_at, the higher _id first.
     */
    private static final String RECENT = " ORDER BY stored_at DESC, _id DESC";

    public List<RecipeSummary> getRecipeByPlanId(SQLiteDatabase db, int planId) {
        // Only live slots; a recipe on several slots appears once per slot, ordered by day, then
        // meal, then slot id.
        return getSummaries(db, "SELECT r.*, pr.day, pr.meal FROM plan_recipe pr JOIN recipe r ON r._id = pr.recipe_id"
                + " WHERE pr.plan_id = ? AND pr.deleted = 0 ORDER BY pr.day, pr.meal, pr._id", String.valueOf(planId));
    }

    public void insertJsonRecipes(SQLiteDatabase db, List<RecipeDataJson> recipes) {
        // One timestamp for the whole batch, so these recipes tie on stored_at and RECENT falls
        // back to _id.
        long now = System.currentTimeMillis();
        for (RecipeDataJson json : recipes) {
            Recipe recipe = json.toRecipe();
            ContentValues values = new ContentValues();
            values.put("_id", recipe.get_id());
            values.put("name", recipe.getName());
            values.put("description", recipe.getDescription());
            values.put("image_id", recipe.getImageId());
            values.put("image_source", recipe.getImageSource());
            values.put("source", recipe.getSource());
            values.put("display_source", recipe.isDisplaySource());
            values.put("total_time", recipe.getTotalTime());
            values.put("portions", recipe.getPortions());
            values.put("weight", recipe.getWeight());
            values.put("energy", recipe.getEnergy());
            values.put("proteins", recipe.getProteins());
            values.put("fats", recipe.getFats());
            values.put("carbs", recipe.getCarbs());
            values.put("min_price", recipe.getMinPrice());
            values.put("max_price", recipe.getMaxPrice());
            values.put("likes", recipe.getLikes());
            values.put("gluten", recipe.isGluten());
            values.put("peanut", recipe.isPeanut());
            values.put("meat", recipe.isMeat());
            values.put("poultry", recipe.isPoultry());
            values.put("fish", recipe.isFish());
            values.put("dairy", recipe.isDairy());
            values.put("eggs", recipe.isEggs());
            values.put("unverified", recipe.isUnverified());
            values.put("complexity", json.getComplexity());
            values.put("stored_at", now);
            // CONFLICT_REPLACE swaps out an existing row with the same _id, so a re-download
            // refreshes every column and moves the recipe to the front of RECENT.
            db.insertWithOnConflict("recipe", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Null when no recipe has this id; day and meal stay unset because this query has no such
     * columns.
     */
    public RecipeSummary getRecipeSummaryById(SQLiteDatabase db, int id) {
        List<RecipeSummary> summaries = getSummaries(db, "SELECT * FROM recipe WHERE _id = ?", String.valueOf(id));
        return summaries.isEmpty() ? null : summaries.get(0);
    }

    /**
     * Returns the full Recipe rather than a summary; moveToFirst is false on an empty cursor,
     * giving null.
     */
    public Recipe get(SQLiteDatabase db, int id) {
        try (Cursor c = db.rawQuery("SELECT * FROM recipe WHERE _id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? readRecipe(c) : null;
        }
    }

    public List<RecipeSummary> getFavourRecipeListByName(SQLiteDatabase db, Set<Integer> ids, String name) {
        // Sorted by name rather than by storage time; the text is wrapped in % on both sides, so a
        // % or _ in it also acts as a wildcard.
        return getSummaries(db, "SELECT * FROM recipe WHERE _id IN (" + joinIds(ids) + ") AND name LIKE ? ORDER BY name",
                "%" + name + "%");
    }

    public List<RecipeSummary> findFavouriteRecipeListByComplexity(SQLiteDatabase db, Set<Integer> ids, long complexity) {
        // Exact complexity match among the given favourites, sorted by name.
        return getSummaries(db, "SELECT * FROM recipe WHERE _id IN (" + joinIds(ids) + ") AND complexity = ? ORDER BY name",
                String.valueOf(complexity));
    }

    /**
     * Recipes with an ingredient whose name contains the text; a given current list narrows them to its recipes.
     * isAsynchronous is not used.
     */
    public List<RecipeSummary> getRecipesByProduct(SQLiteDatabase db, String name, List<RecipeSummary> currentRecipesList,
                                                   boolean isAsynchronous) {
        String sql = "SELECT * FROM recipe WHERE _id IN (SELECT ri.recipe_id FROM recipe_ingredient ri"
                + " JOIN ingredient i ON i._id = ri.ingredient_id WHERE i.name LIKE ?)";
        // A null list means no narrowing.
        if (currentRecipesList != null) {
            List<Integer> ids = new ArrayList<>();
            for (RecipeSummary summary : currentRecipesList) {
                // Summaries without an id are left out of the narrowing set.
                if (summary.get_id() != null) {
                    ids.add(summary.get_id());
                }
            }
            // Ids are spliced in as literals, so only the one name argument is bound.
            sql += " AND _id IN (" + joinIds(ids) + ")";
        }
        return getSummaries(db, sql + RECENT, "%" + name + "%");
    }

    public RecipeSummary findRecipeByParams(SQLiteDatabase db, int planId, int recipeId, int day, int meal) {
        // The first live slot matching plan, recipe, day and meal, with day and meal filled in, or
        // null when there is none.
        List<RecipeSummary> summaries = getSummaries(db, "SELECT r.*, pr.day, pr.meal FROM plan_recipe pr"
                        + " JOIN recipe r ON r._id = pr.recipe_id"
                        + " WHERE pr.plan_id = ? AND pr.recipe_id = ? AND pr.day = ? AND pr.meal = ? AND pr.deleted = 0",
                String.valueOf(planId), String.valueOf(recipeId), String.valueOf(day), String.valueOf(meal));
        return summaries.isEmpty() ? null : summaries.get(0);
    }

    public void updateRecipeLikes(SQLiteDatabase db, Integer likes, Integer recipeId) {
        ContentValues values = new ContentValues();
        values.put("likes", likes);
        // Changes one column only; stored_at and the RECENT order stay as they were.
        db.update("recipe", values, "_id = ?", new String[]{String.valueOf(recipeId)});
    }

    public void updateRecipePortions(SQLiteDatabase db, Integer recipeId, Integer portions) {
        ContentValues values = new ContentValues();
        values.put("portions", portions);
        db.update("recipe", values, "_id = ?", new String[]{String.valueOf(recipeId)});
    }

    public List<RecipeSummary> getRecentRecipes(SQLiteDatabase db, int skip, int amount) {
        // page turns skip 40, amount 20 into " LIMIT 20 OFFSET 40", the third page of 20.
        return getSummaries(db, "SELECT * FROM recipe" + RECENT + page(skip, amount));
    }

    public List<RecipeSummary> searchRecentRecipesByName(SQLiteDatabase db, String name, int before, float simmetric,
                                                         int offset, int limit) {
        // The name pattern is the only bound value; paging is spliced into the SQL.
        return getSummaries(db, "SELECT * FROM recipe WHERE name LIKE ?" + RECENT + page(offset, limit), "%" + name + "%");
    }

    public List<RecipeSummary> searchRecentRecipesByTags(SQLiteDatabase db, int include, String[] tagNames, int day, float min,
                                                         int offset, int limit) {
        // tagNames doubles as the argument array, one value per LOWER(?) mark that hasTags writes.
        return getSummaries(db, "SELECT * FROM recipe WHERE " + hasTags(include, tagNames) + RECENT + page(offset, limit),
                tagNames);
    }

    public List<RecipeSummary> getRecipesInSet(SQLiteDatabase db, List<Integer> ids, int skip, int amount) {
        // Keeps recipes whose id is in the list, newest stored first, one page of amount rows
        // after skip.
        return getSummaries(db, "SELECT * FROM recipe WHERE _id IN (" + joinIds(ids) + ")" + RECENT + page(skip, amount));
    }

    public List<RecipeSummary> searchRecipesInSetByName(SQLiteDatabase db, List<Integer> ids, String name, int before,
                                                        float simmetric, int offset, int limit) {
        // Same as searchRecentRecipesByName, narrowed to the given ids.
        return getSummaries(db, "SELECT * FROM recipe WHERE _id IN (" + joinIds(ids) + ") AND name LIKE ?" + RECENT
                + page(offset, limit), "%" + name + "%");
    }

    public List<RecipeSummary> searchRecipesInSetByTags(SQLiteDatabase db, List<Integer> ids, int include, String[] tagNames,
                                                        int day, float min, int offset, int limit) {
        // Combines the id filter with the tag subquery; a recipe must pass both.
        return getSummaries(db, "SELECT * FROM recipe WHERE _id IN (" + joinIds(ids) + ") AND " + hasTags(include, tagNames)
                + RECENT + page(offset, limit), tagNames);
    }

    static String joinIds(Collection<Integer> ids) {
        // Builds "3,7,12" from ids 3, 7 and 12; an empty collection gives an empty string, and a
        // null element throws on intValue.
        StringBuilder builder = new StringBuilder();
        for (Integer id : ids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id.intValue());
        }
        return builder.toString();
    }

    private static String page(int offset, int limit) {
        return " LIMIT " + limit + " OFFSET " + offset;
    }

    private static String hasTags(int include, String[] tagNames) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < tagNames.length; i++) {
            marks.append(i == 0 ? "LOWER(?)" : ", LOWER(?)");
        }
        // Example: include 2 with tags "Vegan" and "Quick" gives two LOWER(?) marks and keeps
        // recipes linked to at least two of the named tags; names compare lowercased on both
        // sides, and a negative include also becomes 1.
        return "_id IN (SELECT rt.recipe_id FROM recipe_tag rt JOIN tag t ON t._id = rt.tag_id"
                + " WHERE LOWER(t.name) IN (" + marks + ") GROUP BY rt.recipe_id"
                + " HAVING COUNT(DISTINCT t._id) >= " + Math.max(include, 1) + ")";
    }

    /**
     * Runs the query with the bound args and wraps each row's Recipe in a RecipeSummary;
     * try-with-resources closes the cursor even when reading fails.
     */
    private static List<RecipeSummary> getSummaries(SQLiteDatabase db, String sql, String... args) {
        List<RecipeSummary> summaries = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            // getColumnIndex returns -1 when a column is absent, so only the plan_recipe joins
            // fill day and meal; meal is taken as present whenever day is.
            int day = c.getColumnIndex("day");
            int meal = c.getColumnIndex("meal");
            while (c.moveToNext()) {
                RecipeSummary summary = new RecipeSummary(readRecipe(c));
                if (day >= 0) {
                    summary.setDay(c.getInt(day));
                    summary.setMeal(c.getInt(meal));
                }
                summaries.add(summary);
            }
        }
        return summaries;
    }

    /**
     * Reads the row at the cursor's current position; each column is looked up by name, and a
     * missing one makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private static Recipe readRecipe(Cursor c) {
        Recipe recipe = new Recipe();
        recipe.set_id(c.getInt(c.getColumnIndexOrThrow("_id")));
        recipe.setName(c.getString(c.getColumnIndexOrThrow("name")));
        recipe.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
        int imageId = c.getColumnIndexOrThrow("image_id");
        // image_id keeps SQL NULL as null rather than turning it into a number.
        recipe.setImageId(c.isNull(imageId) ? null : c.getInt(imageId));
        recipe.setImageSource(c.getString(c.getColumnIndexOrThrow("image_source")));
        recipe.setSource(c.getString(c.getColumnIndexOrThrow("source")));
        // Flag columns are stored as integers and read as true for any non-zero value.
        recipe.setDisplaySource(c.getInt(c.getColumnIndexOrThrow("display_source")) != 0);
        recipe.setTotalTime(c.getInt(c.getColumnIndexOrThrow("total_time")));
        recipe.setPortions(c.getInt(c.getColumnIndexOrThrow("portions")));
        recipe.setWeight(c.getInt(c.getColumnIndexOrThrow("weight")));
        recipe.setEnergy(c.getInt(c.getColumnIndexOrThrow("energy")));
        recipe.setProteins(c.getInt(c.getColumnIndexOrThrow("proteins")));
        recipe.setFats(c.getInt(c.getColumnIndexOrThrow("fats")));
        recipe.setCarbs(c.getInt(c.getColumnIndexOrThrow("carbs")));
        recipe.setMinPrice(c.getFloat(c.getColumnIndexOrThrow("min_price")));
        recipe.setMaxPrice(c.getFloat(c.getColumnIndexOrThrow("max_price")));
        recipe.setLikes(c.getInt(c.getColumnIndexOrThrow("likes")));
        recipe.setGluten(c.getInt(c.getColumnIndexOrThrow("gluten")) != 0);
        recipe.setPeanut(c.getInt(c.getColumnIndexOrThrow("peanut")) != 0);
        recipe.setMeat(c.getInt(c.getColumnIndexOrThrow("meat")) != 0);
        recipe.setPoultry(c.getInt(c.getColumnIndexOrThrow("poultry")) != 0);
        recipe.setFish(c.getInt(c.getColumnIndexOrThrow("fish")) != 0);
        recipe.setDairy(c.getInt(c.getColumnIndexOrThrow("dairy")) != 0);
        recipe.setEggs(c.getInt(c.getColumnIndexOrThrow("eggs")) != 0);
        recipe.setUnverified(c.getInt(c.getColumnIndexOrThrow("unverified")) != 0);
        return recipe;
    }
}
