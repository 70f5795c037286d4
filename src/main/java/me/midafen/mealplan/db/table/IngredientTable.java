/*
 * Stores the products from downloaded recipe data in ingredient and reads them back either as
 * single Ingredient rows or as IngredientSummary lines that join recipe_ingredient with
 * ingredient. The three summary reads share SUMMARY and differ only in what they add: a recipe
 * filter, a join with selected_buy_item for one plan recipe, or nothing at all. A product's
 * category can be changed by name from a buy-list line, and later inserts of the same product
 * leave that row alone.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.system.Ingredient;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;
import me.midafen.mealplan.db.entity.user.BuyListItem;
import me.midafen.mealplan.http.json.RecipeDataJson;

/**
 * The products the stored recipes use, with their shop category; a product is stored once, at its first sight.
 */
public class IngredientTable {
    /**
     * DISTINCT drops lines that match in every selected column, so a product listed twice with the
     * same quantity and unit shows once, while a different quantity gives two lines; getSummaries
     * reads the columns by position.
     */
    private static final String SUMMARY = "SELECT DISTINCT ri.ingredient_id, i.name, ri.quantity, ri.unit_id,"
            + " ri.unit_name, ri.unit_name1, ri.unit_name2, ri.unit_name_x FROM recipe_ingredient ri"
            + " JOIN ingredient i ON i._id = ri.ingredient_id";

    public void insert(SQLiteDatabase db, List<RecipeDataJson.IngredientJson> ingredients) {
        // A null list is treated as having no products.
        if (ingredients == null) {
            return;
        }
        for (RecipeDataJson.IngredientJson ingredient : ingredients) {
            ContentValues values = new ContentValues();
            values.put("_id", ingredient.getIngredientId());
            values.put("name", ingredient.getIngredientName());
            values.put("category", ingredient.getCategory());
            // With CONFLICT_IGNORE, a row already holding this _id is kept as it is when the
            // insert clashes, so a later download does not overwrite its name or a category set by
            // updateIngredientCategory.
            db.insertWithOnConflict("ingredient", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public Ingredient getIngredientById(SQLiteDatabase db, int id) {
        return getIngredient(db, "_id = ?", String.valueOf(id));
    }

    public Ingredient getIngredientByName(SQLiteDatabase db, String name) {
        // The name must match exactly; if several rows share it, the first row SQLite returns is
        // used, and null is returned when none match.
        return getIngredient(db, "name = ?", name);
    }

    public List<IngredientSummary> getIngredientSummariesByRecipeId(SQLiteDatabase db, int recipeId) {
        return getSummaries(db, SUMMARY + " WHERE ri.recipe_id = ?", String.valueOf(recipeId));
    }

    public List<IngredientSummary> getSelectedIngredientsForPlanRecipe(SQLiteDatabase db, int planRecipeId) {
        // Only the products picked for this plan recipe are returned: a selected_buy_item row must
        // name both the same recipe and the same product.
        return getSummaries(db, SUMMARY + " JOIN selected_buy_item s ON s.recipe_id = ri.recipe_id"
                + " AND s.ingredient_id = ri.ingredient_id WHERE s.plan_recipe_id = ?", String.valueOf(planRecipeId));
    }

    public List<IngredientSummary> getIngredientSummaries(SQLiteDatabase db) {
        // No filter: the product lines of every stored recipe are returned.
        return getSummaries(db, SUMMARY);
    }

    public void updateIngredientCategory(SQLiteDatabase db, BuyListItem item) {
        ContentValues values = new ContentValues();
        values.put("category", item.getCategory());
        // Updates every ingredient row with exactly that name; when no row matches, nothing
        // changes.
        db.update("ingredient", values, "name = ?", new String[]{item.getName()});
    }

    private static Ingredient getIngredient(SQLiteDatabase db, String where, String arg) {
        try (Cursor c = db.rawQuery("SELECT _id, name, category FROM ingredient WHERE " + where, new String[]{arg})) {
            // Returns null when no row matches; otherwise the first row is returned.
            return c.moveToFirst() ? new Ingredient(c.getInt(0), c.getString(1), c.getString(2)) : null;
        }
    }

    private static List<IngredientSummary> getSummaries(SQLiteDatabase db, String sql, String... args) {
        List<IngredientSummary> summaries = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                summaries.add(new IngredientSummary(c.getInt(0), c.getString(1), c.getFloat(2), c.getInt(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
            }
        }
        return summaries;
    }
}
