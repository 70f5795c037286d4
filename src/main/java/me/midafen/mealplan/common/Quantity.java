package me.midafen.mealplan.common;

/**
 * A value with its measurement unit, as CommonUtil.updateUnit converts it.
 */
public class Quantity {
    public float value;
    public int unitId;
}
