/*
 * Carries only a plan tag's name, as read from JSON.
 */
package me.midafen.mealplan.http.json;

public class PlanTagJson {
    public String name;
}
