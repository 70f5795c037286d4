package me.midafen.mealplan.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.CommonUtil;
import me.midafen.mealplan.common.ImageUtil;
import me.midafen.mealplan.db.entity.system.PlanRecipe;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.ui.CustomActivity;

/**
 * The recipes of one meal of a plan's day; a tap opens the recipe (request 17).
 */
public class MealPlanDayRecipesAdapter implements CustomLayoutAdapter {
    private List<RecipeSummary> mealRecipes;
    private PlanSummary plan;
    private int itemWidth;
    private int meal;
    private Integer day;
    private Activity activity;
    private LayoutInflater inflater;

    public MealPlanDayRecipesAdapter(MealPlanDaysAdapter daysAdapter, int cardWidth, List<RecipeSummary> mealRecipes,
                                     PlanSummary plan, int columnCount, int meal, Integer day, Activity activity) {
        this.mealRecipes = mealRecipes;
        this.plan = plan;
        this.itemWidth = cardWidth / columnCount;
        this.meal = meal;
        this.day = day;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemCount() {
        return mealRecipes.size();
    }

    @Override
    public View onCreateViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.view_meal_plan_day_recipe, parent, false);
        view.getLayoutParams().width = itemWidth;
        parent.addView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(View view, int position) {
        final RecipeSummary recipe = mealRecipes.get(position);
        ((TextView) view.findViewById(R.id.view_meal_plan_day_recipe_name)).setText(recipe.getName());
        TextView time = (TextView) view.findViewById(R.id.view_meal_plan_day_recipe_time);
        time.setText(recipe.getTotalTime() > 0 ? CommonUtil.getHumanReadableTime(recipe.getTotalTime(), activity) : "");

        ImageView image = (ImageView) view.findViewById(R.id.view_meal_plan_day_recipe_image);
        if (recipe.getImageId() != null) {
            ImageUtil.loadImageWithLoader(recipe.getImageId(), image, image.getLayoutParams().width, true, R.drawable.recipe_placeholder);
        } else {
            image.setImageResource(R.drawable.recipe_placeholder);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CustomActivity) activity).startRecipeActivity(recipe, getPlanRecipeId(recipe), meal, 17, 0);
            }
        });
    }

    private Integer getPlanRecipeId(RecipeSummary recipe) {
        List<PlanRecipe> planRecipes = Storage.getInstance().selectRecipesInPlanForDays(plan.get_id(), recipe.get_id(), day, day, day);
        for (PlanRecipe planRecipe : planRecipes) {
            if (planRecipe.getMeal() == meal) {
                return planRecipe.get_id();
            }
        }
        return null;
    }
}
