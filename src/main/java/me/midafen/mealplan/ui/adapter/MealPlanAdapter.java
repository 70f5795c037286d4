/*
 * Each page binds by filtering the plan's recipes and notes down to one day. It hands them, with
 * the plan and this adapter, to a MealPlanDaysAdapter laid out in the page's ListLinearLayout. The
 * requested meal expands only on the first bind of a page for the selected day, because that bind
 * clears mealTypeToExpand, and the scroll to it is posted so it runs after layout. setData swaps
 * the whole plan, while updateData replaces matching recipe entries; both rebind every page.
 */
package me.midafen.mealplan.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.db.entity.system.PlanNote;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.ui.custom.ListLinearLayout;

/**
 * The endless pager of a plan's days (page position % 7 = day), each page the day's meals.
 * The meal to expand is scrolled to once on the selected day, and with expandLastCustomMealExactRecipe its note opens.
 */
public class MealPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PlanSummary plan;
    private Activity activity;
    private int selectedDay;
    private int mealTypeToExpand;
    private boolean expandLastCustomMealExactRecipe;

    /**
     * selectedDay is unboxed into an int, so it must not be null.
     */
    public MealPlanAdapter(PlanSummary plan, Activity activity, Integer selectedDay, String mode,
                           boolean proceedToNewMealPlan, int mealTypeToExpand, boolean expandLastCustomMealExactRecipe) {
        this.plan = plan;
        this.activity = activity;
        this.selectedDay = selectedDay;
        this.mealTypeToExpand = mealTypeToExpand;
        this.expandLastCustomMealExactRecipe = expandLastCustomMealExactRecipe;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.view_meal_plan_day_page, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Pages repeat weekly: position 9 gives day 2, as does position 2.
        int day = position % 7;
        List<RecipeSummary> dayRecipes = new LinkedList<>();
        for (RecipeSummary recipe : plan.getRecipes()) {
            if (recipe.getDay() == day) {
                dayRecipes.add(recipe);
            }
        }
        List<PlanNote> dayNotes = new LinkedList<>();
        for (PlanNote note : plan.getNotes()) {
            if (note.getDay() == day) {
                dayNotes.add(note);
            }
        }
        // Expanding happens once. The bind that expands sets mealTypeToExpand to -1, so a later
        // bind of that day, from another week's page or the same page rebound, shows no expanded
        // meal. mealToShow keeps the value from before the reset.
        boolean expandHere = day == selectedDay && mealTypeToExpand >= 0;
        int noteToEdit = expandHere && expandLastCustomMealExactRecipe ? mealTypeToExpand : -1;
        int mealToShow = mealTypeToExpand;
        if (expandHere) {
            mealTypeToExpand = -1;
        }

        final ListLinearLayout meals = (ListLinearLayout) holder.itemView.findViewById(R.id.meal_plan_day_meals);
        meals.updateAdapter(new MealPlanDaysAdapter(dayRecipes, dayNotes, this, plan, day, activity,
                new HashSet<Integer>(), noteToEdit));

        final View page = holder.itemView;
        // Recycled pages keep their old scroll offset, so each bind starts at the top.
        page.scrollTo(0, 0);
        // mealToShow indexes the child views, so a meal type past the day's rows is not scrolled
        // to.
        if (expandHere && mealToShow < meals.getChildCount()) {
            final View mealView = meals.getChildAt(mealToShow);
            // Posted so that getTop is read after the new rows have been laid out.
            page.post(new Runnable() {
                @Override
                public void run() {
                    page.scrollTo(0, mealView.getTop());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // 7000 pages, or 1000 weeks, give the pager its endless look.
        return 7 * 1000;
    }

    public void setData(PlanSummary plan) {
        this.plan = plan;
        notifyDataSetChanged();
    }

    public void updateData(RecipeSummary recipe, int day) {
        List<RecipeSummary> recipes = plan.getRecipes();
        for (int i = 0; i < recipes.size(); i++) {
            RecipeSummary planRecipe = recipes.get(i);
            // Every entry with the same day, meal and id is replaced, in the list that getRecipes
            // returns.
            if (planRecipe.getDay() == day && planRecipe.getMeal() == recipe.getMeal()
                    && planRecipe.get_id().equals(recipe.get_id())) {
                recipes.set(i, recipe);
            }
        }
        notifyDataSetChanged();
    }
}
