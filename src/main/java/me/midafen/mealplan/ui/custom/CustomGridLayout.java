package me.midafen.mealplan.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import me.midafen.mealplan.ui.adapter.CustomLayoutAdapter;

/**
 * A GridLayout that shows all items of a CustomLayoutAdapter at once (the recipes of a meal).
 */
public class CustomGridLayout extends GridLayout {

    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateAdapter(CustomLayoutAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View view = adapter.onCreateViewHolder(this, i);
            adapter.onBindViewHolder(view, i);
        }
    }
}
