/*
 * Holds a meal plan as Gson parses it from the server and turns it into a PlanSummary for display.
 * toPlanSummary copies the plan's own fields and builds one RecipeSummary per recipe slot from
 * whatever recipe data the cache already holds. It also converts the meal notes into PlanNote
 * objects that carry this plan's id. The tags, comment and complexity are not carried into the
 * summary.
 */
package me.midafen.mealplan.http.json;

import java.util.LinkedList;
import java.util.List;

import me.midafen.mealplan.common.CacheDatabase;
import me.midafen.mealplan.db.entity.system.PlanNote;
import me.midafen.mealplan.db.entity.system.Recipe;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;

public class PlanJson {
    private int id;
    private String name;
    private String comment;
    /**
     * Boxed, so it is null when the answer omits likes; toPlanSummary turns null into 0.
     */
    private Integer likes;
    private String annotation;
    private boolean paid;
    /**
     * Null when the answer names no next plan; the summary stores 0 instead.
     */
    private Integer nextPlanId;
    private int complexity;
    private List<PlanTagJson> tags;
    private List<PlanNoteJson> mealNotes;
    private List<RecipeJson> recipes;

    public int getId() {
        return id;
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

    public Integer getLikes() {
        return likes;
    }

    public String getAnnotation() {
        return annotation;
    }

    public boolean isPaid() {
        return paid;
    }

    public Integer getNextPlanId() {
        return nextPlanId;
    }

    public int getComplexity() {
        return complexity;
    }

    public List<PlanTagJson> getTags() {
        return tags;
    }

    public List<PlanNoteJson> getMealNotes() {
        return mealNotes;
    }

    public List<RecipeJson> getRecipes() {
        return recipes;
    }

    /**
     * The plan as a summary; its recipes are filled from the recipes the cache already holds, else carry only their id.
     */
    public PlanSummary toPlanSummary() {
        PlanSummary summary = new PlanSummary();
        summary.set_id(id);
        summary.setName(name);
        // For example, JSON without a likes field leaves likes null, and the summary shows 0.
        summary.setLikes(likes != null ? likes : 0);
        summary.setAnnotation(annotation);
        summary.setPaid(paid);
        // The original plan id is set to this plan's own id as well.
        summary.setOriginalPlanId(id);
        summary.setNextPlanId(nextPlanId != null ? nextPlanId : 0);

        List<RecipeSummary> recipeSummaries = new LinkedList<>();
        if (recipes != null) {
            for (RecipeJson slot : recipes) {
                // Only the cache is consulted here; nothing is downloaded, so the recipe is blank
                // unless it was cached before.
                RecipeDataJson cached = CacheDatabase.getInstance().getCachedRecipe(slot.getId());
                Recipe recipe = cached != null ? cached.toRecipe() : new Recipe();
                // The id is set after choosing the recipe so that a blank Recipe still carries the
                // slot's id. For example, a slot for recipe 42 that is not in the cache gives a
                // RecipeSummary with only id 42 set.
                recipe.set_id(slot.getId());
                RecipeSummary recipeSummary = new RecipeSummary(recipe);
                recipeSummary.setDay(slot.getDay());
                recipeSummary.setMeal(slot.getIntMeal());
                recipeSummaries.add(recipeSummary);
            }
        }
        // A plan without recipes gets an empty list, not null.
        summary.setRecipes(recipeSummaries);

        List<PlanNote> notes = new LinkedList<>();
        if (mealNotes != null) {
            for (PlanNoteJson noteJson : mealNotes) {
                PlanNote note = new PlanNote();
                // Each note takes the plan id from this plan, not from the note JSON.
                note.setPlanId(id);
                note.setDay(noteJson.day);
                note.setMeal(noteJson.getIntMeal());
                note.setNote(noteJson.comment);
                notes.add(note);
            }
        }
        summary.setNotes(notes);
        return summary;
    }
}
