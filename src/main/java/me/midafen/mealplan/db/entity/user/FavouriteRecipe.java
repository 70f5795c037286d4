package me.midafen.mealplan.db.entity.user;

import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * A recipe the user marked as a favourite; a removed mark stays as a deleted row until it is synced.
 */
public class FavouriteRecipe {
    private final int recipeId;
    private int userId;
    private boolean synced;
    private final boolean deleted;

    public FavouriteRecipe(int recipeId, int userId, boolean synced) {
        this.recipeId = recipeId;
        this.userId = userId;
        this.synced = synced;
        deleted = false;
    }

    public FavouriteRecipe(SyncData.FavouriteRecipe data) {
        recipeId = data.recipeId;
        deleted = data.deleted;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
