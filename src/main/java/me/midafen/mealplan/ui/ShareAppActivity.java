/*
 * Shows four share buttons, and onClick routes each tap by view id to the matching share method:
 * Facebook, VK, Google+ or a generic share. The screen has no drawer, so opening one throws.
 */
package me.midafen.mealplan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import me.midafen.mealplan.R;

/**
 * Shares the app: through Facebook, VK, Google+ or any app that takes text.
 */
public class ShareAppActivity extends CustomActivity implements View.OnClickListener {

    /**
     * Launches this screen from the given context with a plain explicit intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ShareAppActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        findViewById(R.id.share_app_facebook).setOnClickListener(this);
        findViewById(R.id.share_app_vk).setOnClickListener(this);
        findViewById(R.id.share_app_google_plus).setOnClickListener(this);
        findViewById(R.id.share_app_common).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four ids registered in onCreate reach this switch; any other id falls through
        // and nothing happens.
        switch (v.getId()) {
            case R.id.share_app_facebook:
                shareApplicationViaFacebook();
                break;
            case R.id.share_app_vk:
                shareApplicationViaVK();
                break;
            case R.id.share_app_google_plus:
                shareApplicationViaGooglePlus();
                break;
            case R.id.share_app_common:
                shareApplicationViaOuterApp();
                break;
        }
    }

    /**
     * Any attempt to open the drawer here fails with an exception instead of doing nothing.
     */
    @Override
    void openDrawer() {
        throw new IllegalArgumentException("This screen has no drawer");
    }
}
