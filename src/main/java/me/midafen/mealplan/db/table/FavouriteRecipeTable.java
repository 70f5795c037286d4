/*
 * Keeps a user's favourite recipes in favourite_recipe, where deleted marks a removal and synced
 * tells whether the row has been sent. Live reads go through getFavourites, which skips deleted
 * rows. getUnsyncList collects every unsent row, removals included, and markSynced flags all of
 * the user's rows as sent afterwards. Removing a recipe only sets flags, so the row survives and
 * still reaches the next sync.
 */
package me.midafen.mealplan.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.user.FavouriteRecipe;
import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * The favourite recipes, one row per recipe; a removed favourite stays as a deleted row until it is synced.
 */
public class FavouriteRecipeTable {

    /**
     * Without a where clause, every row in the table is given to newUserId.
     */
    public void updateUserId(SQLiteDatabase db, int newUserId) {
        ContentValues values = new ContentValues();
        values.put("user_id", newUserId);
        db.update("favourite_recipe", values, null, null);
    }

    public Integer getRecipeCount(SQLiteDatabase db, int userId) {
        // COUNT(*) returns one row even when nothing matches, giving 0; deleted rows are left out.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM favourite_recipe WHERE user_id = ? AND deleted = 0",
                new String[]{String.valueOf(userId)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    public List<FavouriteRecipe> getRecipesByUserId(SQLiteDatabase db, int userId) {
        return getFavourites(db, "user_id = ?", userId);
    }

    public FavouriteRecipe getFavouriteRecipeById(SQLiteDatabase db, int recipeId) {
        List<FavouriteRecipe> favourites = getFavourites(db, "recipe_id = ?", recipeId);
        // null when the recipe is not a favourite or its only row is flagged deleted; otherwise
        // the earliest stored row is returned.
        return favourites.isEmpty() ? null : favourites.get(0);
    }

    public void removeFavouriteRecipeById(SQLiteDatabase db, int recipeId) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("synced", 0);
        // synced is set to 0 together with deleted, so getUnsyncList reports the removal; the row
        // stays in the table.
        db.update("favourite_recipe", values, "recipe_id = ?", new String[]{String.valueOf(recipeId)});
    }

    public void addFavouriteMealByRecipeId(SQLiteDatabase db, int recipeId, int userId) {
        // The third argument is the synced flag, as getFavourites shows, so a new favourite starts
        // unsynced.
        insert(db, new FavouriteRecipe(recipeId, userId, false));
    }

    public List<Integer> getFavouriteIds(SQLiteDatabase db, int userId) {
        List<Integer> ids = new ArrayList<>();
        // The ids of the live favourites come back in insertion order; the list is empty when the
        // user has none.
        for (FavouriteRecipe favourite : getFavourites(db, "user_id = ?", userId)) {
            ids.add(favourite.getRecipeId());
        }
        return ids;
    }

    public List<SyncData.FavouriteRecipe> getUnsyncList(SQLiteDatabase db, int userId) {
        List<SyncData.FavouriteRecipe> favourites = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT recipe_id, deleted FROM favourite_recipe WHERE user_id = ? AND synced = 0",
                new String[]{String.valueOf(userId)})) {
            while (c.moveToNext()) {
                SyncData.FavouriteRecipe favourite = new SyncData.FavouriteRecipe();
                favourite.recipeId = c.getInt(0);
                // The deleted flag is sent with every entry, so removals travel in the same list
                // as additions.
                favourite.deleted = c.getInt(1) != 0;
                favourites.add(favourite);
            }
        }
        return favourites;
    }

    public void insert(SQLiteDatabase db, FavouriteRecipe favourite) {
        ContentValues values = new ContentValues();
        values.put("recipe_id", favourite.getRecipeId());
        values.put("user_id", favourite.getUserId());
        values.put("synced", favourite.isSynced() ? 1 : 0);
        values.put("deleted", favourite.isDeleted() ? 1 : 0);
        // With CONFLICT_REPLACE, a clash on a unique constraint, such as re-adding a recipe whose
        // row is flagged deleted, replaces the old row with this one instead of failing.
        db.insertWithOnConflict("favourite_recipe", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void markSynced(SQLiteDatabase db, int userId) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // Sets synced on all of the user's rows, deleted ones included; none of them are removed.
        db.update("favourite_recipe", values, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    private static List<FavouriteRecipe> getFavourites(SQLiteDatabase db, String where, int arg) {
        List<FavouriteRecipe> favourites = new ArrayList<>();
        // where is concatenated into the SQL and must hold one placeholder for arg; rows with
        // deleted = 1 are excluded and rowid keeps insertion order.
        try (Cursor c = db.rawQuery("SELECT recipe_id, user_id, synced FROM favourite_recipe WHERE deleted = 0 AND " + where
                + " ORDER BY rowid", new String[]{String.valueOf(arg)})) {
            while (c.moveToNext()) {
                favourites.add(new FavouriteRecipe(c.getInt(0), c.getInt(1), c.getInt(2) != 0));
            }
        }
        return favourites;
    }
}
