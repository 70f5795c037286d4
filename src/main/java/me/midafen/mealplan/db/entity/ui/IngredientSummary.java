/*
 * Immutable value for one ingredient line of a recipe. It holds the ingredient id and name, the
 * quantity, and the unit id with all four unit name forms, the same columns that the
 * recipe_ingredient table stores. equals and hashCode cover the same eight fields, so two lines
 * with identical values collapse to one in a HashSet or as HashMap keys.
 */
package me.midafen.mealplan.db.entity.ui;

import java.util.Objects;

/**
 * An ingredient of a recipe with its quantity and unit; equal when every field is.
 */
public class IngredientSummary {
    private final int ingredientId;
    private final String ingredientName;
    /**
     * A float, so fractional amounts such as 0.5 survive.
     */
    private final float quantity;
    private final int unitId;
    private final String unitName;
    private final String unitName1;
    private final String unitName2;
    private final String unitNameX;

    public IngredientSummary(int ingredientId, String ingredientName, float quantity, int unitId,
                             String unitName, String unitName1, String unitName2, String unitNameX) {
        this.ingredientId = ingredientId;
        this.ingredientName = ingredientName;
        this.quantity = quantity;
        this.unitId = unitId;
        this.unitName = unitName;
        this.unitName1 = unitName1;
        this.unitName2 = unitName2;
        this.unitNameX = unitNameX;
    }

    public int getIngredientId() {
        return ingredientId;
    }

    public String getIngredientName() {
        return ingredientName;
    }

    public float getQuantity() {
        return quantity;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitName1() {
        return unitName1;
    }

    public String getUnitName2() {
        return unitName2;
    }

    public String getUnitNameX() {
        return unitNameX;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IngredientSummary)) {
            return false;
        }
        IngredientSummary other = (IngredientSummary) o;
        // Float.compare treats two NaN quantities as equal and tells 0.0f apart from -0.0f, which
        // matches the boxed Float that Objects.hash uses in hashCode. Objects.equals lets a null
        // name equal another null name.
        return ingredientId == other.ingredientId
                && Float.compare(quantity, other.quantity) == 0
                && unitId == other.unitId
                && Objects.equals(ingredientName, other.ingredientName)
                && Objects.equals(unitName, other.unitName)
                && Objects.equals(unitName1, other.unitName1)
                && Objects.equals(unitName2, other.unitName2)
                && Objects.equals(unitNameX, other.unitNameX);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal instances always give equal
        // hashes; quantity is boxed to Float here.
        return Objects.hash(ingredientId, ingredientName, quantity, unitId, unitName, unitName1, unitName2, unitNameX);
    }
}
