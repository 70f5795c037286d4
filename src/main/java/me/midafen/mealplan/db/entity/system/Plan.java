/*
 * A mutable plan row with no logic beyond plain getters and setters. Its fields start at 0, null
 * or false, so a new Plan has id 0 and deleted false until they are set.
 */
package me.midafen.mealplan.db.entity.system;

/**
 * A stored meal plan's row; originalPlanId is -1 for a plan the user made.
 */
public class Plan {
    private int _id;
    private String name;
    private String comment;
    private int userId;
    private int originalPlanId;
    /**
     * Stored as a flag on the row. Nothing in this class hides a deleted plan, so readers must
     * test isDeleted themselves.
     */
    private boolean deleted;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOriginalPlanId() {
        return originalPlanId;
    }

    public void setOriginalPlanId(int originalPlanId) {
        this.originalPlanId = originalPlanId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
