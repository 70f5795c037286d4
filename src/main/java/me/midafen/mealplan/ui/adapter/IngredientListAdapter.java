/*
 * Lists a recipe's ingredients for a CustomLayoutAdapter host and converts each quantity to the
 * user's unit system. When a buy-items map has been set, each row gets a check box, and a tap
 * toggles the ingredient in that map. The map is held by reference, so the caller sees every
 * change directly. getChangedRecipePortionCount builds a rescaled copy of the list for a new
 * portion count. The multiplier is only stored and returned in this code.
 */
package me.midafen.mealplan.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.CommonUtil;
import me.midafen.mealplan.common.Quantity;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.system.SelectedBuyItem;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;

/**
 * The ingredients of a recipe for a number of servings, in the user's units; in "choose what to buy" mode
 * a tap adds the ingredient to the shared map of items to buy or takes it out.
 */
public class IngredientListAdapter implements CustomLayoutAdapter {
    private final List<IngredientSummary> ingredients;
    private final Integer portions;
    private final Activity activity;
    /**
     * Set to 1 only when the stored units setting is exactly 1; an unset setting or any other
     * value gives 0.
     */
    private final int units;
    /**
     * A null map means rows show no check box and ignore taps.
     */
    private Map<String, SelectedBuyItem> selectedBuyItems;
    private float multiplier = 1f;

    public IngredientListAdapter(List<IngredientSummary> ingredients, Integer portions, Activity activity) {
        this.ingredients = ingredients;
        this.portions = portions;
        this.activity = activity;
        units = SettingsWrapper.getInstance(activity).getInt("me.midafen.mealplan.common.SETTINGS_UNITS", 0) == 1 ? 1 : 0;
    }

    public void setSelectedBuyItems(Map<String, SelectedBuyItem> selectedBuyItems) {
        this.selectedBuyItems = selectedBuyItems;
    }

    /**
     * Each quantity is scaled by newPortions / portions; for example, 200 for 4 portions becomes
     * 200 * 6 / 4 = 300 for 6. portions must be non-null here, or unboxing it throws.
     */
    public List<IngredientSummary> getChangedRecipePortionCount(Integer newPortions) {
        List<IngredientSummary> result = new ArrayList<>();
        for (IngredientSummary ingredient : ingredients) {
            result.add(new IngredientSummary(ingredient.getIngredientId(), ingredient.getIngredientName(),
                    ingredient.getQuantity() * newPortions / portions, ingredient.getUnitId(), ingredient.getUnitName(),
                    ingredient.getUnitName1(), ingredient.getUnitName2(), ingredient.getUnitNameX()));
        }
        return result;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public float getMultiplier() {
        return multiplier;
    }

    /**
     * Unboxes portions, which throws if it was given as null.
     */
    public int getPortion() {
        return portions;
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    @Override
    public View onCreateViewHolder(ViewGroup parent, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.view_recipe_ingredient, parent, false);
        parent.addView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(View view, int position) {
        // A quantity of zero or less shows empty text instead of an amount.
        final IngredientSummary ingredient = ingredients.get(position);
        ((TextView) view.findViewById(R.id.view_recipe_ingredient_name)).setText(ingredient.getIngredientName());
        ((TextView) view.findViewById(R.id.view_recipe_ingredient_quantity)).setText(
                ingredient.getQuantity() > 0 ? getQuantityText(ingredient) : "");

        final CheckBox check = (CheckBox) view.findViewById(R.id.view_recipe_ingredient_check);
        // Without a map, the check box is hidden and the row's click listener is removed, so the
        // row does nothing when tapped.
        if (selectedBuyItems == null) {
            check.setVisibility(View.GONE);
            view.setOnClickListener(null);
            view.setClickable(false);
            return;
        }
        // The key is the ingredient id as a string, so the same ingredient listed twice shares one
        // entry and toggles together.
        final String key = String.valueOf(ingredient.getIngredientId());
        check.setVisibility(View.VISIBLE);
        check.setChecked(selectedBuyItems.containsKey(key));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns null only when the key was absent; in that case a new item
                // carrying just the ingredient id is added. One tap therefore flips the selection
                // either way.
                if (selectedBuyItems.remove(key) == null) {
                    SelectedBuyItem item = new SelectedBuyItem();
                    item.setIngredientId(ingredient.getIngredientId());
                    selectedBuyItems.put(key, item);
                }
                // The check box is set from the map after the change, so it shows the actual
                // state.
                check.setChecked(selectedBuyItems.containsKey(key));
            }
        });
    }

    /**
     * Converts the quantity through CommonUtil.updateUnit with the unit's metric factor. If the
     * resulting unit differs from the ingredient's own, its name comes from magicUnitName;
     * otherwise one of the ingredient's three unit name forms is chosen by value. A null name is
     * formatted as an empty string.
     */
    private String getQuantityText(IngredientSummary ingredient) {
        Quantity quantity = CommonUtil.updateUnit(ingredient.getQuantity(), ingredient.getUnitId(), units,
                toMetricFactor(ingredient.getUnitId()));
        String unitName;
        if (quantity.unitId != ingredient.getUnitId()) {
            unitName = CommonUtil.magicUnitName(quantity.unitId, activity);
        }
        else {
            unitName = CommonUtil.getWordForm(quantity.value,
                    ingredient.getUnitName1(), ingredient.getUnitName2(), ingredient.getUnitNameX());
        }
        return CommonUtil.getFormattedHumanReadableQuantity(quantity.value, unitName != null ? unitName : "");
    }

    /**
     * Returns the factor that turns the given unit into grams or milliliters; for example, 8 oz ×
     * 28.35 = 226.8 g. Ids 50 and 66 share the pound factor, and any other id gives 1.
     */
    private static float toMetricFactor(int unitId) {
        switch (unitId) {
            case 11: // oz -> g
                return 28.35f;
            case 50: // lb -> g
            case 66:
                return 453.59f;
            case 51: // gallon -> ml
                return 3785.41f;
            case 52: // quart -> ml
                return 946.35f;
            case 53: // pint -> ml
                return 473.18f;
        }
        return 1f;
    }
}
