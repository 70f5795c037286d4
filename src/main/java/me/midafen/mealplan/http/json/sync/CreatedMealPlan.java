package me.midafen.mealplan.http.json.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.system.Plan;
import me.midafen.mealplan.db.entity.system.PlanBackendTag;

/**
 * A plan the user made, as it is uploaded: its local id, name, comment and tag names.
 */
public class CreatedMealPlan {
    private final int id;
    private final String name;
    private final String comment;
    private final List<String> tags = new ArrayList<>();

    public CreatedMealPlan(Plan plan, List<PlanBackendTag> tags, Context context) {
        id = plan.get_id();
        name = plan.getName();
        comment = plan.getComment();
        for (PlanBackendTag tag : tags) {
            this.tags.add(tag.name);
        }
    }
}
