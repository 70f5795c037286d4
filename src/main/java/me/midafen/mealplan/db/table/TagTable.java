/*
 * Keeps the tag table. insert adds tags taken from recipe data, and getTagsByRecipeId joins
 * recipe_tag to tag to list one recipe's tags sorted by name; the recipe_tag links are not written
 * here.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.system.Tag;
import me.midafen.mealplan.http.json.RecipeDataJson;

/**
 * The recipe tags met so far.
 */
public class TagTable {

    public void insert(SQLiteDatabase db, List<RecipeDataJson.TagJson> tags) {
        if (tags == null) {
            return;
        }
        for (RecipeDataJson.TagJson tag : tags) {
            ContentValues values = new ContentValues();
            values.put("_id", tag.getId());
            values.put("name", tag.getName());
            // On a constraint conflict, such as a tag id already stored, the new row is dropped
            // and the stored name is kept, not updated.
            db.insertWithOnConflict("tag", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public List<Tag> getTagsByRecipeId(SQLiteDatabase db, int recipeId) {
        List<Tag> tags = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT t._id, t.name FROM recipe_tag rt JOIN tag t ON t._id = rt.tag_id"
                + " WHERE rt.recipe_id = ? ORDER BY t.name", new String[]{String.valueOf(recipeId)})) {
            while (c.moveToNext()) {
                tags.add(new Tag(c.getInt(0), c.getString(1)));
            }
        }
        return tags;
    }
}
