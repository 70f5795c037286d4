/*
 * A comment on one plan slot; the meal's text converts to its number through CommonUtil.
 */
package me.midafen.mealplan.http.json;

import me.midafen.mealplan.common.CommonUtil;

public class PlanNoteJson {
    public int day;
    public String meal;
    public String comment;

    public int getIntMeal() {
        return CommonUtil.getIntMeal(meal);
    }
}
