package me.midafen.mealplan.ui;

/**
 * The user's current meal plan: MealPlanActivity opened in CURRENT_PLAN_MODE, the drawer's "current plan".
 */
public class CurrentMealPlanActivity extends MealPlanActivity {
}
