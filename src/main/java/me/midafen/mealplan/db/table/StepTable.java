/*
 * Stores and reads a recipe's directions in the step table. insert replaces every row of one
 * recipe with the given directions, and getStepsByRecipeId returns them ordered by position, with
 * a null image id where a direction has no image.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.system.Step;
import me.midafen.mealplan.http.json.RecipeDataJson;

/**
 * The directions of the stored recipes.
 */
public class StepTable {

    /**
     * The delete runs before the null check, so a null list still clears the recipe's old steps,
     * and inserting the same list twice leaves one copy.
     */
    public void insert(SQLiteDatabase db, List<RecipeDataJson.DirectionJson> directions, int recipeId) {
        db.delete("step", "recipe_id = ?", new String[]{String.valueOf(recipeId)});
        if (directions == null) {
            return;
        }
        for (RecipeDataJson.DirectionJson direction : directions) {
            ContentValues values = new ContentValues();
            values.put("recipe_id", recipeId);
            values.put("position", direction.getPosition());
            values.put("description", direction.getDescription());
            // When the direction has no image, the column is stored as SQL NULL.
            values.put("image_id", direction.getImage() != null ? direction.getImage().getId() : null);
            db.insert("step", null, values);
        }
    }

    public List<Step> getStepsByRecipeId(SQLiteDatabase db, int recipeId) {
        List<Step> steps = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT position, description, image_id FROM step WHERE recipe_id = ? ORDER BY position",
                new String[]{String.valueOf(recipeId)})) {
            while (c.moveToNext()) {
                // The isNull check keeps a missing image as null instead of reading it as a
                // number.
                steps.add(new Step(c.getInt(0), c.getString(1), c.isNull(2) ? null : c.getInt(2)));
            }
        }
        return steps;
    }
}
