/*
 * Replaces one recipe's product list in recipe_ingredient with the rows from downloaded data, and
 * lets the quantity of one product in a recipe be changed afterwards.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import me.midafen.mealplan.http.json.RecipeDataJson;

/**
 * Which products a stored recipe needs, in which unit and quantity.
 */
public class RecipeIngredientTable {

    public void insert(SQLiteDatabase db, List<RecipeDataJson.IngredientJson> ingredients, int recipeId) {
        // Old rows are deleted first, even when the list is null, so a null list leaves the recipe
        // with no products, and loading the same data twice gives the same rows, not doubles.
        db.delete("recipe_ingredient", "recipe_id = ?", new String[]{String.valueOf(recipeId)});
        if (ingredients == null) {
            return;
        }
        for (RecipeDataJson.IngredientJson ingredient : ingredients) {
            ContentValues values = new ContentValues();
            values.put("recipe_id", recipeId);
            values.put("ingredient_id", ingredient.getIngredientId());
            values.put("unit_id", ingredient.getUnitId());
            values.put("quantity", ingredient.getQuantity());
            values.put("unit_name", ingredient.getUnitName());
            values.put("unit_name1", ingredient.getUnitName1());
            values.put("unit_name2", ingredient.getUnitName2());
            values.put("unit_name_x", ingredient.getUnitNameX());
            // A plain insert, with no conflict handling.
            db.insert("recipe_ingredient", null, values);
        }
    }

    public void updateIngredientQuantity(SQLiteDatabase db, int recipeId, int ingredientId, float quantity) {
        ContentValues values = new ContentValues();
        values.put("quantity", quantity);
        // Sets the quantity on every row for that recipe and product; when no row matches, nothing
        // changes.
        db.update("recipe_ingredient", values, "recipe_id = ? AND ingredient_id = ?",
                new String[]{String.valueOf(recipeId), String.valueOf(ingredientId)});
    }
}
