/*
 * A mutable note keyed by plan, day and meal. All fields start at 0 or null and take whatever the
 * setters give, with no range check on day or meal.
 */
package me.midafen.mealplan.db.entity.system;

/**
 * The note on one meal of one day of a plan.
 */
public class PlanNote {
    private int planId;
    private int day;
    private int meal;
    private String note;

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
