/*
 * Keeps one process-wide instance that writes the given tag names into private shared preferences
 * as a string set, replacing any set stored before.
 */
package me.midafen.mealplan.ui;

import android.content.Context;

import java.util.HashSet;
import java.util.List;

/**
 * Holds the current plan's tag names, which the recipe filters offer.
 */
public class FilterValuesKeeper {
    private static FilterValuesKeeper instance;
    private final Context context;

    private FilterValuesKeeper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. It keeps the
     * application context rather than the caller's, so no activity is held by the static field.
     */
    public static synchronized FilterValuesKeeper getInstance(Context context) {
        if (instance == null) {
            instance = new FilterValuesKeeper(context.getApplicationContext());
        }
        return instance;
    }

    public void checkAndHoldMenuTags(List<String> tagNames) {
        // Duplicate names collapse in the HashSet and their order is not kept. apply() writes in
        // the background.
        context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE).edit()
                .putStringSet("me.midafen.mealplan.common.MENU_TAGS", new HashSet<>(tagNames))
                .apply();
    }
}
