/*
 * Shows a long run of day cards that cycle through the week. getItemCount reports 7000 positions,
 * and position % 7 picks the day. Each card lists that day's recipe names, ordered by meal slot. A
 * tap opens MealPlanActivity on that plan and day with request code 13. Every card is two fifths
 * of the screen width.
 */
package me.midafen.mealplan.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.ui.MealPlanActivity;

/**
 * The endless row of a plan card's week days with their recipes; a tap opens the plan on that day (request 13).
 */
public class DayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The index is the day number from 0 to 6 with Monday first, the same numbering that
     * recipe.getDay() is compared against.
     */
    private static final int[] DAY_NAMES = new int[]{R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};

    private List<RecipeSummary> recipes;
    private PlanSummary plan;
    private Activity activity;
    private int itemWidth;

    public DayListAdapter(List<RecipeSummary> recipes, PlanSummary plan, Activity activity) {
        this.recipes = recipes;
        this.plan = plan;
        this.activity = activity;
        // Two fifths of the screen width; for example, 1080 px gives 432 px per card.
        this.itemWidth = activity.getResources().getDisplayMetrics().widthPixels * 2 / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.view_meal_plan_list_day, parent, false);
        // The card's layout width is overridden after inflation, so the XML width does not apply.
        view.getLayoutParams().width = itemWidth;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For example, position 9 gives day 2, which is Wednesday.
        final int day = position % 7;
        ((TextView) holder.itemView.findViewById(R.id.view_meal_plan_list_day_name)).setText(DAY_NAMES[day]);

        StringBuilder names = new StringBuilder();
        // With a null recipe list, every card shows empty recipe text.
        if (recipes != null) {
            // Meal is the outer loop, so names come out by meal slot and then in list order within
            // a slot. Recipes whose meal is outside 0 to 6, or whose name is null, are left out.
            for (int meal = 0; meal < 7; meal++) {
                for (RecipeSummary recipe : recipes) {
                    if (recipe.getDay() == day && recipe.getMeal() == meal && recipe.getName() != null) {
                        // A newline is added between names but not before the first one.
                        names.append(names.length() > 0 ? "\n" : "").append(recipe.getName());
                    }
                }
            }
        }
        ((TextView) holder.itemView.findViewById(R.id.view_meal_plan_list_day_recipes)).setText(names);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MealPlanActivity.class);
                // plan must be non-null by the time a card is tapped, since its id is read here.
                intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", plan.get_id());
                intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_DAY", day);
                activity.startActivityForResult(intent, 13);
            }
        });
    }

    @Override
    public int getItemCount() {
        // 7000 positions are 1000 weeks; the count does not depend on the recipes.
        return 7 * 1000;
    }
}
