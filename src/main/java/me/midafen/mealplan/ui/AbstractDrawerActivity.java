/*
 * Sets up the shared toolbar and the optional navigation drawer for subclasses. A subclass calls
 * initDrawer once its layout is in place. A drawer pick starts its screen with flags that bring
 * back an open instance, and that instance receives the new extras through onNewIntent and
 * updateActivityInfo. configureHomeButton turns the toolbar's navigation icon into either the
 * drawer toggle or a back arrow.
 */
package me.midafen.mealplan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.SVGImageUtil;

/**
 * A screen with the toolbar and, when its layout has one, the navigation drawer.
 */
public abstract class AbstractDrawerActivity extends CustomActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    /**
     * R.id.toolbar must be in the layout, but drawer_layout and R.id.drawer may be absent. In that
     * case drawer picks are never wired and openDrawer throws. The two hooks run last, so they
     * already see the toolbar with its title.
     */
    protected void initDrawer(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.drawer);
        if (navigationView != null) {
            // A subclass returning -1 leaves no drawer item checked.
            if (getSelectedMenuItemId() != -1) {
                navigationView.setCheckedItem(getSelectedMenuItemId());
            }
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // A true result marks the picked item as checked in the drawer; false keeps
                    // the current screen's item checked.
                    return onDrawerItemSelected(item.getItemId());
                }
            });
        }

        updateToolbar();
        initToolbarButtons();
    }

    private boolean onDrawerItemSelected(int itemId) {
        // Picking this screen's own item just closes the drawer, without restarting anything.
        if (itemId == getSelectedMenuItemId()) {
            return true;
        }

        Intent intent;
        switch (itemId) {
            case R.id.current_plan:
                intent = new Intent(this, CurrentMealPlanActivity.class);
                intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_MODE", "me.midafen.mealplan.common.CURRENT_PLAN_MODE");
                intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", storage.getCurrentUser().getCurrentPlanId());
                break;
            case R.id.subscription:
                intent = new Intent(this, PurchaseActivityProvider.purchaseActivityClass(this));
                intent.putExtra("me.midafen.mealplan.common.FROM_DRAWER", true);
                intent.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", "Purchased from drawer");
                break;
            // Share and rate only open a dialog, so they return false to keep the current screen's
            // item checked.
            case R.id.share_app:
                createAndShowShareDialog();
                return false;
            case R.id.rate_app:
                createAndShowRateDialog();
                return false;
            default:
                return false;
        }
        // a screen already open below comes back to the top and gets the extras in updateActivityInfo
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateActivityInfo(intent.getExtras());
    }

    /**
     * Call this only after initDrawer, which sets toolbar. Progress 1 draws the arrow and 0 the
     * three bars. The listener reads canBack at click time; with showBack false on a screen
     * without a drawer, a tap reaches openDrawer and throws.
     */
    protected void configureHomeButton(boolean showBack) {
        canBack = showBack;
        DrawerArrowDrawable icon = new DrawerArrowDrawable(toolbar.getContext());
        icon.setProgress(showBack ? 1 : 0);
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canBack) {
                    onBackPressed();
                } else {
                    openDrawer();
                }
            }
        });
    }

    @Override
    void openDrawer() {
        if (drawerLayout == null) {
            throw new IllegalArgumentException("This screen has no drawer");
        }
        drawerLayout.openDrawer(GravityCompat.START);
    }

    protected void setToolBarSVGImage(int viewId, int rawSvgId) {
        SVGImageUtil.setSVGImage(getResources(), toolbar, viewId, rawSvgId);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    protected void updateTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        // subclasses pass on every click, dialog buttons included; none of them is the base's
    }

    /**
     * Gets the extras of a new intent for an already open screen; they may be null.
     */
    protected abstract void updateActivityInfo(Bundle extras);

    protected abstract void updateToolbar();

    protected abstract void initToolbarButtons();

    /**
     * The drawer item of this screen, or -1 when it has none.
     */
    protected abstract int getSelectedMenuItemId();
}
