/*
 * Mutable bean whose seven int fields match the columns of the selected_buy_item table created by
 * SystemDatabaseHelper. No field is boxed, so any value never set reads as 0 rather than null.
 */
package me.midafen.mealplan.db.entity.system;

/**
 * An ingredient the user chose to buy for a plan recipe; maps of these are keyed by the ingredient id as a string.
 */
public class SelectedBuyItem {
    /**
     * The table fills _id by AUTOINCREMENT, so a newly built item holds 0 until set_id is called.
     */
    private int _id;
    private int userId;
    private int planRecipeId;
    private int recipeId;
    /**
     * day and meal are kept on each item beside planRecipeId, so every chosen ingredient records
     * the plan slot it belongs to.
     */
    private int day;
    private int meal;
    private int ingredientId;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPlanRecipeId() {
        return planRecipeId;
    }

    public void setPlanRecipeId(int planRecipeId) {
        this.planRecipeId = planRecipeId;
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

    public int getIngredientId() {
        return ingredientId;
    }

    public void setIngredientId(int ingredientId) {
        this.ingredientId = ingredientId;
    }
}
