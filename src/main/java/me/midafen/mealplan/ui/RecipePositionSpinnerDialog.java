/*
 * Shows a dialog with a message, a day spinner with seven entries and a meal spinner with seven
 * entries, preselected from the given day and meal. OK reports the two spinner positions to the
 * listener, and Cancel goes through the base class's cancel listener. A spinner position is both
 * the index the caller passes in and the one it gets back.
 */
package me.midafen.mealplan.ui;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import me.midafen.mealplan.R;

/**
 * Picks the day (Monday first) and the meal for a recipe with two spinners.
 */
public class RecipePositionSpinnerDialog extends RecipePositionDialog {

    public RecipePositionSpinnerDialog(Context context, String message, String positiveText, int day, int meal,
                                       int currentDay, int currentMeal, Listener listener) {
        super(context, listener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recipe_position);
        ((TextView) findViewById(R.id.dialog_recipe_position_message)).setText(message);

        final Spinner daySpinner = (Spinner) findViewById(R.id.dialog_recipe_position_day);
        daySpinner.setAdapter(createAdapter(context, R.string.monday, R.string.tuesday, R.string.wednesday,
                R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday));
        // Day must be a valid index from 0 (Monday) to 6 (Sunday); unlike meal, it has no
        // fallback.
        daySpinner.setSelection(day);

        final Spinner mealSpinner = (Spinner) findViewById(R.id.dialog_recipe_position_meal);
        mealSpinner.setAdapter(createAdapter(context, R.string.breakfast, R.string.brunch, R.string.lunch,
                R.string.afternoonsnack, R.string.dinner, R.string.latedinner, R.string.snack));
        // A negative meal, such as NONE (-1), falls back to position 0, the first meal.
        mealSpinner.setSelection(meal >= 0 ? meal : 0);

        Button positiveButton = (Button) findViewById(R.id.dialog_recipe_position_ok);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports positions, not names; for example, Wednesday and lunch come back as day
                // 2 and meal 2. The dialog stays open, so the listener must dismiss it.
                listener.onRecipePositionDialogSelect(RecipePositionSpinnerDialog.this,
                        daySpinner.getSelectedItemPosition(), mealSpinner.getSelectedItemPosition());
            }
        });
        findViewById(R.id.dialog_recipe_position_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() triggers the base class's cancel listener, so this button reports the
                // same way as Back or a touch outside.
                cancel();
            }
        });
    }

    /**
     * Resolves the string ids in argument order, so each spinner position equals the index of its
     * id in the call.
     */
    private static ArrayAdapter<String> createAdapter(Context context, int... nameIds) {
        String[] names = new String[nameIds.length];
        for (int i = 0; i < nameIds.length; i++) {
            names[i] = context.getString(nameIds[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
