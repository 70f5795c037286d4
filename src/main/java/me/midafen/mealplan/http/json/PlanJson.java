package me.midafen.mealplan.http.json;

import java.util.List;

public class PlanJson {
    private int id;
    private String name;
    private String comment;
    private Integer likes;
    private String annotation;
    private boolean paid;
    private Integer nextPlanId;
    private int complexity;
    private List<PlanTagJson> tags;
    private List<PlanNoteJson> mealNotes;
    private List<RecipeJson> recipes;

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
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
}
