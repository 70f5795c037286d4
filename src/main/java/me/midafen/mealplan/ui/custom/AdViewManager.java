package me.midafen.mealplan.ui.custom;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

import me.midafen.mealplan.R;

/**
 * Makes the bottom ad banner and the "remove ads" button that every screen's root holds.
 */
public class AdViewManager {

    public static AdView createAdView(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setId(R.id.ad_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.ad_banner_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(params);
        adView.setVisibility(View.GONE);
        return adView;
    }

    public static TextView createButtonRemoveAd(Activity activity) {
        TextView button = new TextView(activity);
        button.setText(R.string.remove_ads);
        button.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        button.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.card_view_padding);
        button.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, R.id.ad_layout);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button.setLayoutParams(params);
        button.setVisibility(View.GONE);
        return button;
    }

    public static void animateButtonRemoveAd(Activity activity, TextView button) {
        button.setVisibility(View.VISIBLE);
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(activity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        button.startAnimation(slide);
    }

    public static void hideButtonRemoveAd(Activity activity, TextView button) {
        button.setVisibility(View.GONE);
    }
}
