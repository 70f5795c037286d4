/*
 * Replaces the tag ids of one recipe in recipe_tag with those from downloaded data.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import me.midafen.mealplan.http.json.RecipeDataJson;

/**
 * Which tags a stored recipe has.
 */
public class RecipeTagTable {

    public void insert(SQLiteDatabase db, List<RecipeDataJson.TagJson> tags, int recipeId) {
        // The recipe's old tags are removed first, so a null list leaves it with none.
        db.delete("recipe_tag", "recipe_id = ?", new String[]{String.valueOf(recipeId)});
        if (tags == null) {
            return;
        }
        for (RecipeDataJson.TagJson tag : tags) {
            ContentValues values = new ContentValues();
            values.put("recipe_id", recipeId);
            values.put("tag_id", tag.getId());
            // A tag that clashes with an existing row on a constraint, such as one listed twice,
            // is skipped instead of throwing.
            db.insertWithOnConflict("recipe_tag", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
