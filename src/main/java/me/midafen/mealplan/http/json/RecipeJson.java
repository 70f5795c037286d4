package me.midafen.mealplan.http.json;

import me.midafen.mealplan.common.CommonUtil;

/**
 * One slot of a plan: the recipe's id, the day (0 is Monday) and the meal's name.
 */
public class RecipeJson {
    private int id;
    private int day;
    private String meal;

    public int getId() {
        return id;
    }

    public int getDay() {
        return day;
    }

    public int getIntMeal() {
        return CommonUtil.getIntMeal(meal);
    }
}
