/*
 * Keeps a set of recipe ids in broken_recipe: insert adds an id, removeByRecipeId drops every row
 * for it and isBroken checks whether any row exists for it.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The recipes whose source page the user reported as broken.
 */
public class BrokenRecipeTable {

    public void insert(SQLiteDatabase db, int recipeId) {
        ContentValues values = new ContentValues();
        values.put("recipe_id", recipeId);
        // With CONFLICT_IGNORE, a second report of the same recipe that clashes on a unique
        // constraint is skipped without an error instead of throwing.
        db.insertWithOnConflict("broken_recipe", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeByRecipeId(SQLiteDatabase db, int recipeId) {
        db.delete("broken_recipe", "recipe_id = ?", new String[]{String.valueOf(recipeId)});
    }

    public boolean isBroken(SQLiteDatabase db, int recipeId) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM broken_recipe WHERE recipe_id = ?", new String[]{String.valueOf(recipeId)})) {
            // True as soon as one row matches; the selected constant 1 is never read, only the
            // row's presence counts.
            return c.moveToFirst();
        }
    }
}
