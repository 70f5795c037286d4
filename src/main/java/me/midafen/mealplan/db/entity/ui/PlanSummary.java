/*
 * Mutable holder filled only through setters for plan screens. It holds the plan's header values,
 * its recipe list and note list, and the current and favourite flags, neither of which has a
 * column in the plan table. No constructor sets anything, so every reference field starts as null
 * and both flags start as false until they are filled.
 */
package me.midafen.mealplan.db.entity.ui;

import java.util.List;

import me.midafen.mealplan.db.entity.system.PlanNote;

/**
 * A meal plan as the screens show it: header fields, its recipes and notes, and whether it is current or a favourite.
 */
public class PlanSummary {
    /**
     * Boxed, so a summary not yet filled reads null here rather than 0.
     */
    private Integer _id;
    private String name;
    private String annotation;
    private Integer likes;
    private boolean paid;
    /**
     * These match the plan table's original_plan_id and next_plan_id columns; next_plan_id
     * defaults to 0 there, not null.
     */
    private Integer originalPlanId;
    private Integer nextPlanId;
    /**
     * The list is stored by reference and getRecipes returns that same object, so a change made
     * through either one is seen by both; notes behaves the same way.
     */
    private List<RecipeSummary> recipes;
    private List<PlanNote> notes;
    private boolean current;
    private boolean favourite;

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public Integer getOriginalPlanId() {
        return originalPlanId;
    }

    public void setOriginalPlanId(Integer originalPlanId) {
        this.originalPlanId = originalPlanId;
    }

    public Integer getNextPlanId() {
        return nextPlanId;
    }

    public void setNextPlanId(Integer nextPlanId) {
        this.nextPlanId = nextPlanId;
    }

    public List<RecipeSummary> getRecipes() {
        return recipes;
    }

    public void setRecipes(List<RecipeSummary> recipes) {
        this.recipes = recipes;
    }

    public List<PlanNote> getNotes() {
        return notes;
    }

    public void setNotes(List<PlanNote> notes) {
        this.notes = notes;
    }

    public boolean isCurrent() {
        return current;
    }

    /**
     * The setters carry an Is prefix, while the getters are isCurrent and isFavourite.
     */
    public void setIsCurrent(boolean current) {
        this.current = current;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setIsFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
