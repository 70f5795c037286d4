package me.midafen.mealplan.db.entity.user;

import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * A plan the user marked as a favourite; a removed mark stays as a deleted row until it is synced.
 */
public class FavouritePlan {
    private final int planId;
    private int userId;
    private boolean synced;
    private final boolean deleted;

    public FavouritePlan(int planId, int userId, boolean synced) {
        this.planId = planId;
        this.userId = userId;
        this.synced = synced;
        deleted = false;
    }

    public FavouritePlan(SyncData.FavouritePlan data) {
        planId = data.planId;
        deleted = data.deleted;
    }

    public int getPlanId() {
        return planId;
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
