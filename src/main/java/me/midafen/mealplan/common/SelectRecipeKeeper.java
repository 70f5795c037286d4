/*
 * Holds one mutable selection that all callers share through a lazily created instance. Callers
 * set the slot fields and contain while a pick is running, and call reset when it ends. Only the
 * creation of the instance is synchronized; the getters and setters are not.
 */
package me.midafen.mealplan.common;

/**
 * The plan slot (plan, day, meal) that the recipe screens add the picked recipe to, while a pick is going on.
 */
public class SelectRecipeKeeper {
    private static SelectRecipeKeeper instance;
    /**
     * Set separately from the slot fields; reset clears it together with them.
     */
    private boolean contain;
    private int planId;
    private int day;
    private int meal;
    /**
     * -1 means no recipe has been picked. reset puts it back to -1, while the other ints go back
     * to 0.
     */
    private int recipeId = -1;

    private SelectRecipeKeeper() {
    }

    public static synchronized SelectRecipeKeeper getInstance() {
        if (instance == null) {
            instance = new SelectRecipeKeeper();
        }
        return instance;
    }

    public void reset() {
        contain = false;
        planId = 0;
        day = 0;
        meal = 0;
        recipeId = -1;
    }

    public boolean isContain() {
        return contain;
    }

    public void setContain(boolean contain) {
        this.contain = contain;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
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

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }
}
