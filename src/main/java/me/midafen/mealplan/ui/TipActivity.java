/*
 * Overlays tip labels on a drawer screen's content only the first time showTip runs for that
 * screen's id. A subclass supplies the tips and the id. showTip checks and then sets a per-id
 * boolean in the preferences file, and adds one accent-colored TextView per tip to the window's
 * content FrameLayout. Tapping a tip removes it.
 */
package me.midafen.mealplan.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import me.midafen.mealplan.R;

/**
 * A drawer screen that shows its tips over the content once, the first time it asks for them.
 */
public abstract class TipActivity extends AbstractDrawerActivity {

    /**
     * Holds one tip: its text, which corner of the content it anchors to, and margins in pixels
     * that push it inward from that corner.
     */
    public static class TipInfo {
        private final int left;
        private final int top;
        private final int right;
        private final int bottom;
        private final String text;
        private final boolean alignTop;
        private final boolean alignRight;

        public TipInfo(int left, int top, int right, int bottom, String text, boolean alignTop, boolean alignRight) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.text = text;
            this.alignTop = alignTop;
            this.alignRight = alignRight;
        }
    }

    protected abstract TipInfo[] tipsList();

    /**
     * This id forms the preference key for the shown flag, so two screens returning the same id
     * share one flag, and the second screen never shows its tips.
     */
    protected abstract String tipActivityId();

    public void showTip() {
        SharedPreferences preferences = getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);
        String shownKey = "me.midafen.mealplan.common.TIP_SHOWN_" + tipActivityId();
        if (preferences.getBoolean(shownKey, false)) {
            return;
        }
        // The flag is saved before any view is added, so a second call, even in the same session,
        // adds nothing.
        preferences.edit().putBoolean(shownKey, true).apply();

        // android.R.id.content is the window's content FrameLayout. Tips added after the screen's
        // own views are drawn above them.
        final FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        int padding = getResources().getDimensionPixelSize(R.dimen.card_view_padding);
        for (TipInfo tip : tipsList()) {
            TextView tipView = new TextView(this);
            tipView.setText(tip.text);
            tipView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tipView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            tipView.setPadding(padding, padding, padding, padding);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap removes only the tapped tip; the others stay.
                    content.removeView(v);
                }
            });

            // The two flags choose the corner; for example, alignTop = false and alignRight = true
            // give BOTTOM | END, anchoring the tip at the bottom-end corner.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    (tip.alignTop ? Gravity.TOP : Gravity.BOTTOM) | (tip.alignRight ? Gravity.END : Gravity.START));
            params.setMargins(tip.left, tip.top, tip.right, tip.bottom);
            content.addView(tipView, params);
        }
    }
}
