package me.midafen.mealplan.db.entity.system;

/**
 * A server tag of a plan, e.g. "Balanced".
 */
public class PlanBackendTag {
    public int planId;
    public String name;
}
