package me.midafen.mealplan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog that asks where in the plan (day and meal) a recipe goes; it reports exactly one of select or cancel.
 */
public abstract class RecipePositionDialog extends Dialog {
    public static final int NONE = -1;

    public interface Listener {
        void onRecipePositionDialogSelect(RecipePositionDialog dialog, int day, int meal);

        void onRecipePositionDialogCancel(RecipePositionDialog dialog);
    }

    protected final Listener listener;

    public RecipePositionDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onRecipePositionDialogCancel(RecipePositionDialog.this);
            }
        });
    }
}
