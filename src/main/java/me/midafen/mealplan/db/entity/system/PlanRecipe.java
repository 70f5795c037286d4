/*
 * A mutable row for one recipe placed on a plan day and meal. It can be built empty and filled
 * through setters. It can also be built from a sync record, which copies every field except
 * imagePath.
 */
package me.midafen.mealplan.db.entity.system;

import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * One slot of a plan: a recipe on a day and meal, with its portion multiplier and the photo of it cooked.
 */
public class PlanRecipe {
    private int _id;
    private int planId;
    private int recipeId;
    private int day;
    private int meal;
    private float multiplier;
    private boolean manualIngredients;
    private boolean deleted;
    private String imagePath;

    /**
     * Leaves every field at 0, false or null, so the multiplier is 0 and deleted is false until
     * set.
     */
    public PlanRecipe() {
    }

    public PlanRecipe(SyncData.PlanRecipe data) {
        // Narrows data.id with an explicit cast, so an id outside the int range would not keep its
        // value.
        _id = (int) data.id;
        planId = data.planId;
        recipeId = data.recipeId;
        day = data.day;
        meal = data.meal;
        multiplier = data.multiplier;
        manualIngredients = data.manualIngredients;
        // imagePath is not copied, so a row built from sync data starts with imagePath null.
        deleted = data.deleted;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMeal() {
        return meal;
    }

    public void setMeal(int meal) {
        this.meal = meal;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public boolean isManualIngredients() {
        return manualIngredients;
    }

    public void setManualIngredients(boolean manualIngredients) {
        this.manualIngredients = manualIngredients;
    }

    /**
     * There is no setter, so deleted is true only when the sync constructor copied true from the
     * record.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
