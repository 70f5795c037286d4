package me.midafen.mealplan.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter for the plain layouts that show all their items at once (ListLinearLayout, CustomGridLayout):
 * onCreateViewHolder makes the item view for a position and adds it to the parent itself.
 */
public interface CustomLayoutAdapter {
    int getItemCount();

    View onCreateViewHolder(ViewGroup parent, int position);

    void onBindViewHolder(View view, int position);
}
