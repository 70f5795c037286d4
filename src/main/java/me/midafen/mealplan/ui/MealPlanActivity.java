/*
 * Shows one meal plan as a horizontally scrolling sequence of day pages, with a strip of day
 * buttons kept in step with it. From here the user can make the plan current or stop using it, add
 * or remove it as a favourite, share it, or open its settings and the news screen. The fields
 * mealPlan, mode and selectedDay are filled by restoreInstanceState from saved state and intent
 * extras, and the drawer, toolbar, day strip and plan area are built from them. Slow work runs in
 * AsyncTasks that end with requestSync. Sync results come back as local broadcasts to receiver,
 * which is registered only between onResume and onPause. receiver passes SYNC_FINISHED to
 * syncFinished, which closes the progress dialogs and moves on to the current-plan screen.
 */
package me.midafen.mealplan.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.vk.sdk.VKSdk;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.LogUtil;
import me.midafen.mealplan.common.MealPlanEndHelper;
import me.midafen.mealplan.common.SVGImageUtil;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.system.PlanNote;
import me.midafen.mealplan.db.entity.ui.PlanSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.http.LikePlanTask;
import me.midafen.mealplan.http.NewsCountTask;
import me.midafen.mealplan.notification.NotificationHelper;
import me.midafen.mealplan.notification.PlanOverNotificationReceiver;
import me.midafen.mealplan.ui.adapter.MealPlanAdapter;
import me.midafen.mealplan.ui.adapter.ToolbarDaysAdapter;

public class MealPlanActivity extends TipActivity {

    /**
     * The plan summary on screen. It is briefly null after a failed storage lookup. checkMealPlan
     * replaces null with a placeholder whose id is 0, and the toolbar and onResume checks treat
     * that placeholder as "no real plan" because they require an id above 0.
     */
    protected PlanSummary mealPlan;
    /**
     * One of the mode strings passed in the intent. CURRENT_PLAN_MODE changes the home button, the
     * selected drawer item, and the way the starting day is chosen. isFavourite(mode) also turns
     * it into the flag passed to every storage lookup.
     */
    private String mode;
    /**
     * The id used to reload the plan from storage in onResume, onActivityResult, reloadPlan and
     * syncFinished. It is kept apart from mealPlan so a reload is still possible while mealPlan is
     * null.
     */
    private int mealPlanId;
    /**
     * Zero-based day index, where 0 is Monday (see the DAY_OF_WEEK arithmetic in
     * restoreInstanceState and the day order in getPlanText). It is passed to both adapters when
     * they are built.
     */
    private Integer selectedDay = 0;
    private SettingsWrapper settings;
    private MealPlanAdapter mealPlanAdapter;
    private ToolbarDaysAdapter toolbarDaysAdapter;
    private RecyclerView toolbarDaysView;
    private RecyclerView mealPlanView;
    private Dialog confirmCurrentDialog;
    private Dialog confirmFavouriteDialog;
    private Dialog planEndDialog;
    private Dialog inUseCurrentDialog;
    private Dialog shareDialog;
    private Dialog configureNotificationsDialog;
    private TextView newsCountTextView;
    /**
     * Progress dialog with a horizontal bar. PROGRESS_PERCENTAGE broadcasts update it, and it is
     * dismissed either on a task error or when syncFinished handles state 2.
     */
    private ProgressDialog serverProgressDialogWithPercentage;
    /**
     * Display size, filled once in onCreate. Its x value is passed to storage as the width for
     * image downloads when a plan is made current or saved as a favourite.
     */
    private Point size = new Point();
    /**
     * Makes current-plan mode jump to today only on the first restoreInstanceState call. Later
     * updateActivityInfo calls then keep whatever day the extras carry.
     */
    private boolean firstInit = true;

    /**
     * Suffix appended to the plan name to form the analytics event text sent when a plan becomes
     * current.
     */
    private String setAsCurrentAction = " has set as current";
    /**
     * When true, the first-time flow in syncFinished skips the notification-configuration dialog
     * and goes straight to the current plan.
     */
    private boolean disableSettingsNotification = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_plan);

        // Must run before restoreInstanceState and the adapters, because later code reads
        // preferences through this wrapper.
        settings = SettingsWrapper.getInstance(this);

        // restoreInstanceState always sets mealPlan to null first and then tries a lookup, so
        // checkMealPlan must run next. Without it, initDrawer and the toolbar setup would
        // dereference a null plan.
        restoreInstanceState(savedInstanceState, getIntent().getExtras());

        checkMealPlan();

        // The display size must be filled before the user can start a set-current or favourite
        // task, since both read size.x.
        getWindowManager().getDefaultDisplay().getSize(size);

        initDrawer(mealPlan.getName() != null ? mealPlan.getName() : getString(R.string.meal_plan_current));
        initClickableToolbar();
        initDaysToolbar();
        // Any value of 0 or below, including the default -1, means no meal type to expand. Both
        // branches then pass -1, so an explicit 0 also ends up as -1.
        Integer mealTypeToExpand = getIntent().getIntExtra("me.midafen.mealplan.common.MEAL_TYPE", -1);
        if (mealTypeToExpand > 0) {
            initMealPlanArea(false, mealTypeToExpand, false);
        } else {
            initMealPlanArea(false, -1, false);
        }
    }

    /**
     * The toolbar only becomes tappable for a named plan. A tap shows the full name, which may be
     * cut off in the title, in an alert that closes itself after 3000 ms. Any exception from the
     * delayed dismiss is swallowed, so a dialog that is already gone does not crash the handler.
     */
    private void initClickableToolbar() {
        Toolbar toolbar = ((Toolbar) this.findViewById(R.id.toolbar));
        if (mealPlan.getName() != null) {
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //show popup with name
                    AlertDialog.Builder builder = new AlertDialog.Builder(MealPlanActivity.this);
                    builder.setMessage(mealPlan.getName())
                            .setPositiveButton(getString(R.string.ok),
                                    null);

                    //create alert and show it
                    final AlertDialog alert = builder.create();
                    alert.show();
                    //delayed dismiss of the alert
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (alert != null) {
                                try {
                                    alert.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }, 3000);
                }
            });
        }
    }

    /**
     * Re-applies a set of extras as though the activity had just started. The receiver calls it
     * with getIntent().getExtras() on UPDATE_ALL. mode is cleared first so only the extras can set
     * it. The extras are passed in the saved-state slot, so there they take part in saved-state
     * precedence (for example MEAL_PLAN_DAY overrides the today choice).
     */
    @Override
    protected void updateActivityInfo(Bundle extras) {
        mode = null;
        restoreInstanceState(extras, null);
        initToolbarButtons();

        // If MEAL_TYPE is missing or not positive, the RECIPE_LIST_SCROLL_MEAL extra is used
        // instead. Its default here is 0, not -1.
        Integer mealTypeToExpand = extras.getInt("me.midafen.mealplan.common.MEAL_TYPE", -1);
        if (mealTypeToExpand > 0) {
            initMealPlanArea(false, mealTypeToExpand, false);
        } else {
            initMealPlanArea(false, extras.getInt("me.midafen.mealplan.common.RECIPE_LIST_SCROLL_MEAL"), false);
        }
        // The day strip is rebuilt after the plan area so it is created with the selectedDay that
        // restoreInstanceState just set.
        initDaysToolbar();
    }

    @Override
    protected void updateToolbar() {
        // Passes false only in current-plan mode and true in every other mode, including a null
        // mode.
        configureHomeButton(!"me.midafen.mealplan.common.CURRENT_PLAN_MODE".equals(mode));
    }

    @Override
    protected int getSelectedMenuItemId() {
        // Highlights the current-plan drawer entry only in current-plan mode. -1 is returned for
        // all other modes.
        if ("me.midafen.mealplan.common.CURRENT_PLAN_MODE".equals(mode)) {
            return R.id.current_plan;
        } else {
            return -1;
        }
    }

    /**
     * Puts the toolbar into one of three states. A real current plan shows the menu and news
     * buttons. A real plan that is not current shows the apply, share and like buttons, with the
     * heart reflecting the favourite flag. Anything else, such as the id-0 placeholder, blanks the
     * icons and hides the rest. The settings button stays hidden in every state.
     */
    @Override
    public void initToolbarButtons() {
        newsCountTextView = (TextView) getToolbar().findViewById(R.id.badger);
        if (mealPlan != null && mealPlan.get_id() != null && mealPlan.get_id() > 0) {
            if (mealPlan.isCurrent()) {
                View menuButton = getToolbar().findViewById(R.id.meal_plan_menu);
                menuButton.setVisibility(View.VISIBLE);
                super.setToolBarSVGImage(R.id.meal_plan_menu, R.raw.ic_more_gray);
                menuButton.setOnClickListener(this);
                // Without a signed-in user the badge always shows "1". For signed-in users,
                // onResume calls updateNewsCount, which replaces the badge with a server-based
                // value.
                if (AuthHeaderKeeper.getInstance(getApplicationContext()).getUserId() == null) {
                    newsCountTextView.setVisibility(View.VISIBLE);
                    newsCountTextView.setText("1");
                } else {
                    newsCountTextView.setVisibility(View.GONE);
                }

                View newsButton = getToolbar().findViewById(R.id.meal_plan_news);
                newsButton.setVisibility(View.VISIBLE);
                super.setToolBarSVGImage(R.id.meal_plan_news, R.raw.ic_actionbar_shopping_list);
                newsButton.setOnClickListener(this);

                getToolbar().findViewById(R.id.meal_plan_lamp).setVisibility(View.GONE);
                getToolbar().findViewById(R.id.meal_plan_share).setVisibility(View.GONE);
                getToolbar().findViewById(R.id.meal_plan_like).setVisibility(View.GONE);
                getToolbar().findViewById(R.id.meal_plan_settings).setVisibility(View.GONE);

            } else {
                getToolbar().findViewById(R.id.meal_plan_menu).setVisibility(View.GONE);
                getToolbar().findViewById(R.id.meal_plan_news).setVisibility(View.GONE);
                newsCountTextView.setVisibility(View.GONE);

                View lampButton = getToolbar().findViewById(R.id.meal_plan_lamp);
                lampButton.setVisibility(View.VISIBLE);
                super.setToolBarSVGImage(R.id.meal_plan_lamp, R.raw.ic_apply_tick);
                lampButton.setOnClickListener(this);

                View shareButton = getToolbar().findViewById(R.id.meal_plan_share);
                shareButton.setVisibility(View.VISIBLE);
                super.setToolBarSVGImage(R.id.meal_plan_share, R.raw.ic_actionbar_share);
                shareButton.setOnClickListener(this);

                getToolbar().findViewById(R.id.meal_plan_like).setVisibility(View.VISIBLE);
                getToolbar().findViewById(R.id.meal_plan_settings).setVisibility(View.GONE);

                super.setToolBarSVGImage(R.id.meal_plan_like, mealPlan.isFavourite() ? R.raw.ic_actionbar_heart_up : R.raw.ic_actionbar_heart);

            }
            // Like and settings listeners are attached in both real-plan branches, even when the
            // view is hidden, so each toolbar state change leaves them wired.
            final View likeButton = findViewById(R.id.meal_plan_like);
            likeButton.setOnClickListener(this);
            final View settingsBtn = findViewById(R.id.meal_plan_settings);
            settingsBtn.setOnClickListener(this);
            updateTitle(mealPlan.getName());

        } else {
            updateTitle(getString(R.string.meal_plan_current));
            super.setToolBarSVGImage(R.id.meal_plan_lamp, R.raw.empty);
            super.setToolBarSVGImage(R.id.meal_plan_share, R.raw.empty);
            super.setToolBarSVGImage(R.id.meal_plan_like, R.raw.empty);
            getToolbar().findViewById(R.id.meal_plan_settings).setVisibility(View.GONE);
            getToolbar().findViewById(R.id.meal_plan_menu).setVisibility(View.GONE);
            getToolbar().findViewById(R.id.meal_plan_news).setVisibility(View.GONE);
            newsCountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads state from two bundles, either of which may be null. The mode from the extras wins
     * over the saved mode. The plan is taken from the saved id first, and the extras id is tried
     * only if that lookup returns null. For the day, later checks win: the extras MEAL_PLAN_DAY,
     * then the saved DAY_SELECTED, then the saved MEAL_PLAN_DAY. The settings-dialog flag from the
     * extras wins over the saved one.
     */
    private void restoreInstanceState(Bundle savedInstanceState, Bundle extras) {
        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.MEAL_PLAN_MODE")) {
            mode = savedInstanceState.getString("me.midafen.mealplan.common.MEAL_PLAN_MODE");
        }
        if (extras != null && extras.containsKey("me.midafen.mealplan.common.MEAL_PLAN_MODE")) {
            mode = extras.getString("me.midafen.mealplan.common.MEAL_PLAN_MODE");
        }

        // Cleared so that a failed lookup leaves null. onResume then retries with mealPlanId, and
        // if that also fails it shows the failure toast and finishes.
        mealPlan = null;
        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.MEAL_PLAN_ID")) {
            mealPlanId = savedInstanceState.getInt("me.midafen.mealplan.common.MEAL_PLAN_ID");
            // The flag given to storage is isFavourite(mode), so the same id may resolve
            // differently in current or favourite mode than in other modes.
            mealPlan = storage.getMealPlanSummaryById(savedInstanceState.getInt("me.midafen.mealplan.common.MEAL_PLAN_ID"), isFavourite(mode));
        }
        if (mealPlan == null && extras != null && extras.containsKey("me.midafen.mealplan.common.MEAL_PLAN_ID")) {
            mealPlanId = extras.getInt("me.midafen.mealplan.common.MEAL_PLAN_ID");
            mealPlan = storage.getMealPlanSummaryById(extras.getInt("me.midafen.mealplan.common.MEAL_PLAN_ID"), isFavourite(mode));
        }
        if (extras != null && extras.containsKey("me.midafen.mealplan.common.MEAL_PLAN_DAY")) {
            selectedDay = extras.getInt("me.midafen.mealplan.common.MEAL_PLAN_DAY");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.DAY_SELECTED")) {
            selectedDay = savedInstanceState.getInt("me.midafen.mealplan.common.DAY_SELECTED");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.MEAL_PLAN_DAY")) {
            selectedDay = savedInstanceState.getInt("me.midafen.mealplan.common.MEAL_PLAN_DAY");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.DISABLE_MEAL_PLAN_SETTINGS_DIALOG")) {
            disableSettingsNotification = savedInstanceState.getBoolean("me.midafen.mealplan.common.DISABLE_MEAL_PLAN_SETTINGS_DIALOG");
        }
        if (extras != null && extras.containsKey("me.midafen.mealplan.common.DISABLE_MEAL_PLAN_SETTINGS_DIALOG")) {
            disableSettingsNotification = extras.getBoolean("me.midafen.mealplan.common.DISABLE_MEAL_PLAN_SETTINGS_DIALOG");
        }
        // Only the first call in current-plan mode replaces the day with today.
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 2 makes Monday
        // 0. For Wednesday, 4 − 2 = 2. For Sunday, 1 − 2 = −1, which wraps to 6 after adding 7.
        if ("me.midafen.mealplan.common.CURRENT_PLAN_MODE".equals(mode) && firstInit) {
            firstInit = false;
            selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
            if (selectedDay < 0) {
                selectedDay = selectedDay + 7;
            }
        }
    }

    /**
     * True only for a non-null mode equal to the current-plan or favourite mode string. The result
     * is the flag passed to getMealPlanSummaryById.
     */
    private boolean isFavourite(String mode) {
        return mode != null && (mode.equals("me.midafen.mealplan.common.CURRENT_PLAN_MODE") || mode.equals("me.midafen.mealplan.common.FAVOUR_MODE"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts are not handled while the
        // activity is in the background.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null plan here means the earlier lookup failed, or the activity is resuming with state
        // that did not resolve. If the retry also returns null, the method returns before the
        // adapter refresh and before the receiver is registered.
        if (mealPlan == null) {
            mealPlan = storage.getMealPlanSummaryById(mealPlanId, isFavourite(mode));
            if (mealPlan == null) {
                notifyPlanFailure();
                return;
            }
        }
        // The adapter exists only after onCreate has built the plan area. Handing it the plan
        // object again picks up any change made while another screen was on top.
        if (mealPlanAdapter != null) {
            mealPlanAdapter.setData(mealPlan);
            updateTitle(mealPlan.getName() != null ? mealPlan.getName() : getString(R.string.meal_plan_current));
            // The tip is skipped only on the empty current-plan screen, where there is no plan to
            // apply.
            if (mealPlan.getName() != null || !"me.midafen.mealplan.common.CURRENT_PLAN_MODE".equals(mode)) {
                showTip();
            }
        }
        // The local broadcast actions this screen reacts to. receiver handles each one.
        IntentFilter intentFilter = new IntentFilter("me.midafen.mealplan.common.DAY_SELECTED");
        intentFilter.addAction("me.midafen.mealplan.common.PROGRESS_PERCENTAGE");
        intentFilter.addAction("me.midafen.mealplan.common.UPDATE_ALL");
        intentFilter.addAction("me.midafen.mealplan.common.SYNC_FINISHED");
        intentFilter.addAction("me.midafen.mealplan.common.PUSH_MESSAGE_SYNC");
        localBroadcastManager.registerReceiver(receiver, intentFilter);

        // The news badge is fetched from the server only for a signed-in user viewing a real
        // current plan. Every other case keeps the badge set by initToolbarButtons.
        if (AuthHeaderKeeper.getInstance(getApplicationContext()).getUserId() != null) {
            if (mealPlan != null && mealPlan.get_id() != null && mealPlan.get_id() > 0) {
                if (mealPlan.isCurrent()) {
                    updateNewsCount();
                }
            }
        }
        // The plan-end dialog is considered only in current-plan mode on a real plan. After it is
        // shown, mealPlanEndAlertShown is called on MealPlanEndHelper.
        if (mealPlan != null && mealPlan.get_id() != null && mealPlan.get_id() > 0 && mode != null && mode.equals("me.midafen.mealplan.common.CURRENT_PLAN_MODE")) {
            if (MealPlanEndHelper.getInstance().needShowMealPlanEndAlert(this)) {
                configurePlanEndDialog();
                planEndDialog.show();
                MealPlanEndHelper.getInstance().mealPlanEndAlertShown(this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        if (mealPlan != null) {
            savedState.putInt("me.midafen.mealplan.common.MEAL_PLAN_ID", mealPlan.get_id());
        }
        savedState.putString("me.midafen.mealplan.common.MEAL_PLAN_MODE", mode);
        // The day is read from the strip adapter, not from the field, because
        // InnerOnScrollListener updates only the strip. The assignment also copies it back into
        // selectedDay.
        savedState.putInt("me.midafen.mealplan.common.DAY_SELECTED", selectedDay = toolbarDaysAdapter.getSelectedItem());
        super.onSaveInstanceState(savedState);
    }

    /**
     * Asks the server for the news count since the last stored request time (0 if none). The
     * result is shown on the toolbar badge, which onPostExecute updates on the main thread.
     */
    private void updateNewsCount() {
        new NewsCountTask(this) {
            @Override
            protected void onPostExecute(Integer newsCount) {
                // A count of 0 or less while LAST_NEWS_REQUEST is still 0 becomes 1, so the badge
                // appears for a user who has never opened the news. If a request time is stored, 0
                // hides the badge.
                if (newsCount != null && newsCount <= 0 && settings.getLong("me.midafen.mealplan.common.LAST_NEWS_REQUEST", 0) == 0) {
                    //set to one to show toolbar badge
                    newsCount = 1;
                }
                if (newsCount != null && newsCount > 0) {
                    // Counts above 99 are capped so the badge has at most two digits. For example,
                    // 150 shows "99". A null count falls through to the else branch and hides the
                    // badge.
                    if (newsCount > 99) {
                        newsCount = 99;
                    }
                    newsCountTextView.setVisibility(View.VISIBLE);
                    newsCountTextView.setText("" + newsCount);
                } else {
                    newsCountTextView.setVisibility(View.GONE);
                }
            }
        }.execute(settings.getLong("me.midafen.mealplan.common.LAST_NEWS_REQUEST", 0));
    }

    /**
     * Builds an empty placeholder with id 0 and empty recipe and note lists. The id of 0 fails
     * every "get_id() > 0" check, and the null name triggers the empty-state layout in
     * initMealPlanArea.
     */
    private void checkMealPlan() {
        if (mealPlan == null) {
            mealPlan = new PlanSummary();
            mealPlan.set_id(0);
            mealPlan.setRecipes(new LinkedList());
            mealPlan.setNotes(new LinkedList());
        }
    }

    /**
     * Rebuilds the plan adapter and then picks the layout. A plan without a name hides the plan
     * list. In current-plan mode it also shows the empty message with select and create buttons
     * and hides the day strip. A named plan shows both lists.
     */
    private void initMealPlanArea(boolean proceedToNewMealPlan, Integer mealTypeToExpand, boolean expandLastCustomMealExactRecipe) {
        checkMealPlan();
        initMealPlan(proceedToNewMealPlan, mealTypeToExpand, expandLastCustomMealExactRecipe);

        if (mealPlan.getName() == null) {
            findViewById(R.id.meal_plan).setVisibility(View.GONE);
        }

        if (mealPlan.getName() == null && "me.midafen.mealplan.common.CURRENT_PLAN_MODE".equals(mode)) {
            findViewById(R.id.meal_plan_message_area).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar_days).setVisibility(View.GONE);
            ( (TextView) findViewById(R.id.meal_plan_empty_message)).setText(getString(R.string.meal_plan_current_plan_empty));

            findViewById(R.id.meal_plan_empty_select).setOnClickListener(this);
            findViewById(R.id.meal_plan_empty_create).setOnClickListener(this);
        } else {
            findViewById(R.id.meal_plan_message_area).setVisibility(View.GONE);
            findViewById(R.id.toolbar_days).setVisibility(View.VISIBLE);
            findViewById(R.id.meal_plan).setVisibility(View.VISIBLE);
        }

        // initMealPlan has already scrolled to the middle, so the day offset is added to the same
        // middle position. The scroll listener later turns a position back into a day with % 7,
        // which assumes half the item count is a multiple of 7.
        if (selectedDay > 0) {
            mealPlanView.getLayoutManager().scrollToPosition((mealPlanAdapter.getItemCount() / 2) + selectedDay);
        }
    }

    /**
     * A new adapter is built from the current fields on every call. The list scrolls horizontally,
     * one day per item, and starts in the middle of the adapter's item range so the user can
     * scroll both ways.
     */
    private void initMealPlan(boolean proceedToNewMealPlan, int mealTypeToExpand, boolean expandLastCustomMealExactRecipe) {
        mealPlanView = (RecyclerView) findViewById(R.id.meal_plan);
        mealPlanView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mealPlanAdapter = new MealPlanAdapter(mealPlan, this, selectedDay, mode, proceedToNewMealPlan, mealTypeToExpand, expandLastCustomMealExactRecipe);
        mealPlanView.setAdapter(mealPlanAdapter);
        mealPlanView.addOnScrollListener(new InnerOnScrollListener());
        mealPlanView.getLayoutManager().scrollToPosition(mealPlanAdapter.getItemCount() / 2);
    }

    /**
     * The strip adapter is given its RecyclerView together with the starting day. The strip is
     * scrolled only when the day is not the first one, since position 0 is already visible.
     */
    private void initDaysToolbar() {
        toolbarDaysView = (RecyclerView) findViewById(R.id.toolbar_days);
        toolbarDaysView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolbarDaysAdapter = new ToolbarDaysAdapter(this, selectedDay, toolbarDaysView);
        toolbarDaysView.setAdapter(toolbarDaysAdapter);
        if (selectedDay > 0) {
            toolbarDaysView.getLayoutManager().scrollToPosition(selectedDay);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The switch here covers the toolbar buttons,
        // the dialog buttons and the empty-state buttons of this screen.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.dialog_in_use_cancel:
                inUseCurrentDialog.dismiss();
                break;
            case R.id.dialog_in_use_again:
                inUseCurrentDialog.dismiss();
                showConfirmCurrentDialog();
                break;
            // Makes this plan current again under its existing name, with width 0 and no image
            // download, directly on the main thread. It then opens the current-plan screen and
            // asks for a full sync.
            case R.id.dialog_in_use_prev:
                inUseCurrentDialog.dismiss();
                storage.setCurrentMealPlan(MealPlanActivity.this, mealPlan.get_id(), mealPlan.getName(), 0, false);
                finish();
                Intent currentPlanIntent = new Intent(this, CurrentMealPlanActivity.class);
                currentPlanIntent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_MODE", "me.midafen.mealplan.common.CURRENT_PLAN_MODE");
                currentPlanIntent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", mealPlan.get_id());
                startActivity(currentPlanIntent);
                finish();
                requestSync(0);
                break;
            case R.id.dialog_confirm_current_plan_no:
                confirmCurrentDialog.dismiss();
                break;
            case R.id.dialog_plan_end_cancel:
                planEndDialog.dismiss();
                break;
            // The plan-end dialog's proceed button leads to proceedToNewMealPlan, which chooses
            // between creating a plan and browsing the list.
            case R.id.dialog_plan_end_proceed:
                planEndDialog.dismiss();
                proceedToNewMealPlan();
                break;
            case R.id.dialog_confirm_favourite_plan_no:
                confirmFavouriteDialog.dismiss();
                break;
            // Both buttons of the notification dialog end on the current plan. Only OK asks for
            // the settings screen to open as well.
            case R.id.dialog_configure_notifications_ok:
                proceedToCurrentMealPlan(true);
                break;
            case R.id.dialog_configure_notifications_cancel:
                proceedToCurrentMealPlan(false);
                break;
            case R.id.meal_plan_settings:
                openPlanSettings();
                break;
            case R.id.meal_plan_share:
                sharePlan();
                break;

            case R.id.meal_plan_news:
                openNews();
                break;

            // A paid plan that is not yet current needs the pro license before it can be applied.
            // Without the license the purchase screen opens instead, tagged with the
            // purchase-source extra.
            case R.id.meal_plan_lamp:
                if (mealPlan.isPaid() && !mealPlan.isCurrent() && !LicenseKeeper.getInstance(getApplicationContext()).isPro()) {
                    Intent intent = new Intent(this, PurchaseActivityProvider.purchaseActivityClass(this));
                    intent.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", "Purchased from meal plan list");
                    startActivity(intent);
                } else {
                    confirmCurrentMealPlan();
                }
                break;
            case R.id.meal_plan_like:
                // The same license rule applies to liking a paid plan that is not yet a favourite.
                // Removing a favourite never hits the purchase screen.
                if (mealPlan.isPaid() && !mealPlan.isFavourite() && !LicenseKeeper.getInstance(getApplicationContext()).isPro()) {
                    Intent intent = new Intent(this, PurchaseActivityProvider.purchaseActivityClass(this));
                    intent.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", "Purchased from meal plan list");
                    startActivity(intent);
                } else {
                    configureConfirmFavouriteDialog();
                    confirmFavouriteDialog.show();
                }
                break;
            // The confirm-current dialog's yes button toggles the plan's state. For a current plan
            // it removes it and rebuilds everything around a fresh placeholder. Otherwise it
            // starts a background task that makes this plan current.
            case R.id.dialog_confirm_current_plan_yes:
                if (mealPlan.isCurrent()) {
                    super.setToolBarSVGImage(R.id.meal_plan_lamp, R.raw.ic_apply_tick);
                    storage.removeCurrentMealPlan();
                    confirmCurrentDialog.dismiss();
                    // Setting the plan to null makes initMealPlanArea's checkMealPlan create the
                    // id-0 placeholder, so initToolbarButtons then falls into its no-plan branch.
                    mealPlan = null;
                    initMealPlanArea(true, -1, false);
                    initToolbarButtons();
                    requestSync(0);
                } else {
                    // Spinner positions are 0 for today, 1 for tomorrow and 2 for the day after.
                    // Positions 1 and 2 show a hint toast. The position is also passed to
                    // copyPlanDays in the background task.
                    int whenStart = ((Spinner) confirmCurrentDialog.findViewById(R.id.when_start)).getSelectedItemPosition();
                    switch (whenStart) {
                        case 0:
                            break;
                        case 1:
                            Toast.makeText(this, R.string.new_meal_plan_tomorrow_hint, Toast.LENGTH_LONG).show();
                            break;
                        case 2:
                            Toast.makeText(this, R.string.new_meal_plan_after_tomorrow_hint, Toast.LENGTH_LONG).show();
                            break;
                    }
                    // The icon is switched before the task runs. The error path in onPostExecute
                    // switches it back.
                    super.setToolBarSVGImage(R.id.meal_plan_lamp, R.raw.ic_remove);
                    confirmCurrentDialog.dismiss();
                    final CheckBox checkbox = ((CheckBox) confirmCurrentDialog.findViewById(R.id.dialog_add_recipe_to_current_plan_load_images));
                    // Images are downloaded only if the checkbox is ticked and the config area is
                    // visible. configureConfirmCurrentDialog makes that area visible only for
                    // plans that are not already favourites.
                    final boolean isVisible = confirmCurrentDialog.findViewById(R.id.dialog_confirm_favourite_plan_config).getVisibility() == View.VISIBLE;
                    final boolean downloadImage = (isVisible ? checkbox.isChecked() : false);
                    ((CheckBox) confirmCurrentDialog.findViewById(R.id.dialog_add_recipe_to_current_plan_filter_meals)).isChecked();
                    // Background task that makes the plan current. onPreExecute shows a percentage
                    // dialog when images will be downloaded and a plain dialog otherwise.
                    // doInBackground calls storage with the name typed in the dialog (params[0]),
                    // the display width and the image flag. onPostExecute either reverts on error
                    // or requests sync state 2. The progress dialogs stay open until syncFinished
                    // handles that state.
                    new AsyncTask<String, Integer, Void>() {
                        boolean error = false;

                        @Override
                        protected Void doInBackground(String... params) {
                            // The previous current plan id must be read before setCurrentMealPlan
                            // replaces it, because copyPlanDays uses it as the source.
                            Integer fromPlanId = storage.getCurrentUser().getCurrentPlanId();
                            Integer toPlanId = storage.setCurrentMealPlan(MealPlanActivity.this, mealPlan.get_id(), params[0], size.x, downloadImage);
                            // A returned id of 0 is treated as failure. The plan id is left
                            // unchanged and onPostExecute shows the connection error.
                            if (toPlanId == 0) {
                                error = true;
                                return null;
                            }
                            mealPlan.set_id(toPlanId);
                            // When the new plan starts later, copyPlanDays is given the old and
                            // new plan ids, today's DAY_OF_WEEK (1 = Sunday … 7 = Saturday) and
                            // the spinner position.
                            if (whenStart > 0) {
                                storage.copyPlanDays(toPlanId, fromPlanId, Calendar.getInstance().get(Calendar.DAY_OF_WEEK), whenStart);
                            }
                            trackEvent(mealPlan.getName() + setAsCurrentAction);
                            return null;
                        }

                        protected void onPreExecute() {
                            if (((CheckBox) confirmCurrentDialog.findViewById(R.id.dialog_add_recipe_to_current_plan_load_images)).isChecked() && isVisible) {
                                createAndShowProgressDialogWithPercentage();
                            } else {
                                createAndShowProgressDialog();
                            }
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // On failure both kinds of progress dialog are closed and the current
                            // flag is set back to false. That undoes the toggle made after
                            // execute, since this callback runs after it.
                            if (error) {
                                closeProgressDialog();
                                if (serverProgressDialogWithPercentage != null && serverProgressDialogWithPercentage.isShowing()) {
                                    serverProgressDialogWithPercentage.dismiss();
                                }
                                Toast.makeText(MealPlanActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
                                MealPlanActivity.super.setToolBarSVGImage(R.id.meal_plan_lamp, R.raw.ic_apply_tick);
                                mealPlan.setIsCurrent(false);
                                return;
                            }
                            // State 2 is the value syncFinished reacts to by closing the dialogs
                            // and moving on to the current plan.
                            requestSync(2);
                        }
                    }.execute(((EditText) confirmCurrentDialog.findViewById(R.id.dialog_confirm_current_plan_name)).getText().toString());
                }
                // Runs right after the task is started, for both branches, flipping the in-memory
                // flag before any result is known.
                mealPlan.setIsCurrent(!mealPlan.isCurrent());
                break;
            // Toggles favourite status. Removal happens at once on the main thread. Adding runs a
            // task that first saves a full copy of the plan from cache when storage has none, then
            // marks it favourite.
            case R.id.dialog_confirm_favourite_plan_yes:
                if (mealPlan.isFavourite()) {
                    super.setToolBarSVGImage(R.id.meal_plan_like, R.raw.ic_actionbar_heart);
                    storage.removeFavouriteMealPlanById(mealPlan.get_id());
                    confirmFavouriteDialog.dismiss();
                    requestSync(0);
                } else {
                    super.setToolBarSVGImage(R.id.meal_plan_like, R.raw.ic_actionbar_heart_up);
                    confirmFavouriteDialog.dismiss();
                    final CheckBox checkbox = ((CheckBox) confirmFavouriteDialog.findViewById(R.id.dialog_add_recipe_to_current_plan_load_images));
                    final boolean downloadImage = checkbox.isChecked();

                    new AsyncTask<Void, Integer, Void>() {
                        boolean error = false;

                        protected void onPreExecute() {
                            if (checkbox.isChecked()) {
                                createAndShowProgressDialogWithPercentage();
                            } else {
                                createAndShowProgressDialog();
                            }
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // The full plan is saved from cache only if it is not already stored.
                            // A failed save stops before addFavouriteMealPlanById, so a favourite
                            // id is never recorded without a stored plan.
                            if (storage.getMealPlanById(mealPlan.get_id()) == null) {
                                if (!storage.saveMealPlanFromCache(mealPlan.get_id(), downloadImage, size.x)) {
                                    error = true;
                                    return null;
                                }
                            }
                            storage.addFavouriteMealPlanById(mealPlan.get_id());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Both progress dialogs are closed whatever the outcome. The dismiss
                            // of the percentage dialog is wrapped so that an exception from it is
                            // swallowed.
                            closeProgressDialog();
                            if(serverProgressDialogWithPercentage != null && serverProgressDialogWithPercentage.isShowing()) {
                                try {
                                    serverProgressDialogWithPercentage.dismiss();
                                } catch (Exception e) {

                                }
                            }
                            if (!error) {
                                requestSync(0);
                            } else {
                                Toast.makeText(MealPlanActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
                            }

                        }
                    }.execute();
                    // The like is sent and the local like count raised as soon as the task starts,
                    // independent of whether saving the plan later fails.
                    new LikePlanTask(this).runTask(mealPlan.get_id());
                    mealPlan.setLikes(mealPlan.getLikes() + 1);
                }
                // Flips the in-memory favourite flag for both branches. The error path of the task
                // does not revert it.
                mealPlan.setIsFavourite(!mealPlan.isFavourite());
                break;
            // Overflow menu shown for a current plan. Its finish item opens the same
            // confirm-current dialog, which for a current plan is set up as a removal prompt.
            case R.id.meal_plan_menu:
                PopupMenu popup = new PopupMenu(this, getToolbar().findViewById(R.id.meal_plan_menu));
                popup.inflate(R.menu.meal_plan_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.finish:
                                confirmCurrentMealPlan();
                                break;
                            case R.id.settings:
                                openPlanSettings();
                                break;
                            case R.id.share:
                                sharePlan();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                break;

            // Each share button first closes the chooser dialog if it is showing, then shares
            // through the chosen channel and records an event naming it.
            case R.id.dialog_share_cancel:
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.dialog_share_facebook:
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareViaFacebook();
                trackEvent("Meal plan shared via Facebook");
                break;
            case R.id.dialog_share_vk:
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareViaVK();
                trackEvent("Meal plan shared via Vkontakte");
                break;
            case R.id.dialog_share_google_plus:
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareViaGooglePlus();
                trackEvent("Meal plan shared via Google Plus");
                break;
            case R.id.dialog_share_common:
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareNative();
                trackEvent("Meal plan shared via Send intent");
                break;
            // The empty-state buttons replace this screen with either the plan creator or the plan
            // list in search mode.
            case R.id.meal_plan_empty_create:
                startActivity(new Intent(this, CreateMealPlanActivity.class));
                finish();
                break;
            case R.id.meal_plan_empty_select:
                Intent intent = new Intent(MealPlanActivity.this, MealPlanListActivity.class);
                intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_LIST_MODE", "me.midafen.mealplan.common.SEARCH_MODE");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Counts as online when the platform reports any active network. Otherwise a toast is shown
     * and nothing is shared.
     */
    private void sharePlan() {
        if (checkInternetConnection()) {
            showChooseSocialNetworkDialog();
        } else {
            Toast.makeText(this, getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opened for result with request code 5. onActivityResult reloads the plan and updates the
     * title when this returns RESULT_OK.
     */
    private void openPlanSettings() {
        Intent intent = new Intent(this, CreateMealPlanActivity.class);
        intent.putExtra("change_plan_id", mealPlan.get_id());
        startActivityForResult(intent, 5);

    }

    /**
     * The meal plan screen finishes after starting the news screen, so back does not return here.
     */
    private void openNews() {
        trackEvent("NewsActivity opened from meal plan");
        startActivity(new Intent(this, NewsActivity.class));
        finish();
    }


    /**
     * Only the in-memory summary's notes are replaced. Nothing in this method writes to storage.
     */
    public void updateMealPlanNotes(List<PlanNote> planNotes) {
        mealPlan.setNotes(planNotes);
    }

    /**
     * Handles the request codes used with this screen. Code 5 reloads the plan and retitles the
     * toolbar. Code 6 with RESULT_OK, or code 17 with result 1, reloads and rebuilds, expanding a
     * meal type taken from the result. Code 6 with result 2 rebuilds with
     * expandLastCustomMealExactRecipe set and does not reload from storage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK) {
            mealPlan = storage.getMealPlanSummaryById(mealPlanId, isFavourite(mode));
            getToolbar().setTitle(mealPlan.getName());
        } else if ((requestCode == 6 && resultCode == RESULT_OK) || (requestCode == 17 && resultCode == 1)) {
            mealPlan = storage.getMealPlanSummaryById(mealPlanId, isFavourite(mode));
            // MEAL_TYPE is preferred. When it is missing or not positive, RECIPE_LIST_SCROLL_MEAL
            // is used, and -1 from either means nothing is expanded.
            Integer mealTypeToExpand = data.getIntExtra("me.midafen.mealplan.common.MEAL_TYPE", -1);
            if (mealTypeToExpand <= 0) {
                mealTypeToExpand = data.getIntExtra("me.midafen.mealplan.common.RECIPE_LIST_SCROLL_MEAL", -1);
            }
            initMealPlanArea(false, mealTypeToExpand, false);
        } else if (requestCode == 6 && resultCode == 2) {
            initMealPlanArea(false, data.getIntExtra("me.midafen.mealplan.common.MEAL_TYPE", 0), true);
        }
        // Code 17 always triggers the rate-or-share check with an argument of 1000, whatever the
        // result code.
        if (requestCode == 17) {
            showRateOrShareIfRequired(1000);
        }
    }

    /**
     * Reloads the plan from storage by mealPlanId and rebuilds the plan area. The toolbar buttons
     * are left as they are.
     */
    public void reloadPlan() {
        mealPlan = storage.getMealPlanSummaryById(mealPlanId, isFavourite(mode));
        initMealPlanArea(false, -1, false);
    }

    /**
     * Acts on two sync states. State 2 follows making a plan current: it finishes the set-current
     * flow, schedules the end-of-plan alarms, runs a first-time notification setup when needed,
     * and leaves for the current plan. State 4 follows a push-triggered sync: in current-plan mode
     * it reloads the current plan. Other states, including the receiver's default of 0, do
     * nothing.
     */
    private void syncFinished(int state) {
        switch (state) {
            case 2:
                // Takes the id the user's record now holds as the current plan, since the sync may
                // have replaced the id returned by setCurrentMealPlan.
                mealPlan.set_id(storage.getCurrentUser().getCurrentPlanId());
                closeProgressDialog();
                if(serverProgressDialogWithPercentage != null && serverProgressDialogWithPercentage.isShowing()) {
                    serverProgressDialogWithPercentage.dismiss();
                }
                // This local SharedPreferences hides the settings field of type SettingsWrapper
                // inside this case.
                SharedPreferences settings = getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", MODE_PRIVATE);
                // The plan-over alarms are scheduled unless NOTIFICATION_PLAN_MODE has been set to
                // false. A missing key counts as true.
                if (settings.getBoolean("me.midafen.mealplan.common.NOTIFICATION_PLAN_MODE", true)) {
                    sendPlanOverNotification(settings);
                }
                // The first-time setup runs only while CURRENT_PLAN_FIRST_TIME is missing or true
                // and notifications are still off. It switches on general, lunch and dinner
                // notifications and clears the first-time flag. The flag is cleared only in that
                // inner branch. Every path through this block ends in proceedToCurrentMealPlan,
                // either directly or through the configuration dialog's buttons.
                if (settings.getBoolean("me.midafen.mealplan.common.CURRENT_PLAN_FIRST_TIME", true)) {
                    //show configure notification dialog
                    if (!settings.getBoolean("me.midafen.mealplan.common.NOTIFICATION_MODE", false)) {
                        // commit writes synchronously, so these values are stored before the log
                        // entry and before initNotificationSending runs.
                        settings.edit()
                                .putBoolean("me.midafen.mealplan.common.CURRENT_PLAN_FIRST_TIME", false)
                                .putBoolean("me.midafen.mealplan.common.NOTIFICATION_MODE", true)
                                .putBoolean("me.midafen.mealplan.common.NOTIFICATION_LUNCH_ON", true)
                                .putBoolean("me.midafen.mealplan.common.NOTIFICATION_DINNER_ON", true)
                                .commit();
                        new LogUtil(this).writeToLogFile("Initial configuration is set");
                        NotificationHelper.instance().initNotificationSending(this);
                        if (!disableSettingsNotification) {
                            configureAndShowConfigureNotificationDialog();
                        } else {
                            proceedToCurrentMealPlan(false);
                        }
                    } else {
                        proceedToCurrentMealPlan(false);
                    }
                } else {
                    proceedToCurrentMealPlan(false);
                }
                break;
            case 4:
                // Only current-plan mode follows the user's current plan. Other modes keep the
                // plan they were opened with.
                if ("me.midafen.mealplan.common.CURRENT_PLAN_MODE".equals(mode)) {
                    mealPlanId = storage.getCurrentUser().getCurrentPlanId();
                    mealPlan = storage.getMealPlanSummaryById(mealPlanId, true);
                    initToolbarButtons();
                    initMealPlanArea(false, -1, false);
                }
                break;
        }
    }



    /**
     * If this activity was started for a result, it hands the current-plan mode, the plan id and
     * the preferences flag back to the caller and closes. Otherwise it opens the current-plan
     * screen, optionally with Settings on top, and closes.
     */
    private void proceedToCurrentMealPlan(boolean showPreferences) {
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra("me.midafen.mealplan.common.MEAL_PLAN_MODE", "me.midafen.mealplan.common.CURRENT_PLAN_MODE");
            data.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", mealPlan.get_id());
            data.putExtra("me.midafen.mealplan.common.SHOW_PREFERENCES", showPreferences);
            data.putExtra("me.midafen.mealplan.common.FROM_DRAWER", false);
            setResult(RESULT_OK, data);
            finish();

        } else {
            Intent intent = new Intent(this, CurrentMealPlanActivity.class);
            intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_MODE", "me.midafen.mealplan.common.CURRENT_PLAN_MODE");
            intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", mealPlan.get_id());
            startActivity(intent);
            if (showPreferences) startActivity(new Intent(this, SettingsActivity.class));
            finish();
        }
    }

    /**
     * Chooses where the user goes when a plan ends. An original plan id of -1 or 0 leads to the
     * plan creator. A non-zero next plan id leads to the list in search mode with that id.
     * Anything else leads to the plain list, including a null original id. configurePlanEndDialog
     * picks its message with the same conditions.
     */
    private void proceedToNewMealPlan() {
        Intent intent;
        if (mealPlan.getOriginalPlanId() != null && (mealPlan.getOriginalPlanId() == -1 || mealPlan.getOriginalPlanId() == 0)) {
            //create a new plan
            intent = new Intent(this, CreateMealPlanActivity.class);
            finish();
        } else {
            //show the next plan
            if (mealPlan.getNextPlanId() != null && mealPlan.getNextPlanId() != 0) {
                intent = new Intent(this, MealPlanListActivity.class);
                intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_LIST_MODE", "me.midafen.mealplan.common.SEARCH_MODE");
                intent.putExtra("next_meal_plan_id", mealPlan.getNextPlanId());
            } else {
                intent = new Intent(this, MealPlanListActivity.class);
                intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_LIST_MODE", "me.midafen.mealplan.common.SEARCH_MODE");
            }
        }
        startActivity(intent);
        finish();
    }

    private boolean checkInternetConnection() {
        return ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    /**
     * Schedules two wake-up alarms for PlanOverNotificationReceiver at 11:00:00, one and two weeks
     * from today. calendar.add accumulates, so the first pass adds 7 days and the second 14. For
     * example, when run on a Monday they fire on the next two Mondays at 11:00. Request codes 1002
     * and 1001 keep the two PendingIntents separate. Each trigger time is stored under
     * NOTIFICATION_PLAN_TIME plus the loop index, 0 or 1.
     */
    private void sendPlanOverNotification(SharedPreferences settings) {
        //set plan over notification
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 2; i++) {
            PendingIntent planOverNotification = PendingIntent.getBroadcast(this, 1002 - i, new Intent(this, PlanOverNotificationReceiver.class),
                    PendingIntent.FLAG_IMMUTABLE);
            calendar.add(Calendar.DAY_OF_YEAR, 7);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), planOverNotification);
            settings.edit().putLong("me.midafen.mealplan.common.NOTIFICATION_PLAN_TIME" + i, calendar.getTimeInMillis()).commit();
        }
    }

    /**
     * The dialog is created once and reused. Its buttons go to onClick, where both lead to
     * proceedToCurrentMealPlan.
     */
    private void configureAndShowConfigureNotificationDialog() {
        if (configureNotificationsDialog == null) {
            configureNotificationsDialog = new Dialog(this);
            configureNotificationsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            configureNotificationsDialog.setContentView(R.layout.dialog_configure_notifications);

            configureNotificationsDialog.findViewById(R.id.dialog_configure_notifications_ok).setOnClickListener(this);
            configureNotificationsDialog.findViewById(R.id.dialog_configure_notifications_cancel).setOnClickListener(this);

        }

        // Showing is posted to run 10 ms later. If show throws, the exception is printed and the
        // user is sent straight to the current-plan screen, so the flow still moves on.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    configureNotificationsDialog.show();
                } catch(Exception e) {
                    e.printStackTrace();
                    //just open the activity
                    Intent intent = new Intent(MealPlanActivity.this, CurrentMealPlanActivity.class);
                    intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_MODE", "me.midafen.mealplan.common.CURRENT_PLAN_MODE");
                    intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", mealPlan.get_id());
                    startActivity(intent);
                    finish();
                }
            }
        }, 10);

    }


    /**
     * A horizontal bar without the numeric counter and without cancel-on-outside-touch.
     * lockScreenOrientation is called before it is shown. Its progress value comes from
     * PROGRESS_PERCENTAGE broadcasts.
     */
    private void createAndShowProgressDialogWithPercentage() {
        serverProgressDialogWithPercentage = new ProgressDialog(this);
        serverProgressDialogWithPercentage.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        serverProgressDialogWithPercentage.setCanceledOnTouchOutside(false);
        serverProgressDialogWithPercentage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        serverProgressDialogWithPercentage.setMessage(getString(R.string.progress_wait_message));
        serverProgressDialogWithPercentage.setProgressNumberFormat(null);
        lockScreenOrientation();
        serverProgressDialogWithPercentage.show();
    }

    /**
     * Builds a plain-text share through the PlusShare builder with the plan text and the app share
     * link. It is started with request code 4, which onActivityResult does not handle.
     */
    private void shareViaGooglePlus() {
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(getPlanText())
                .setContentUrl(Uri.parse(getApplicationShareLink()))
                .getIntent();

        startActivityForResult(shareIntent, 4);
    }

    /**
     * Requests VK login with wall and photos scopes, then opens the VK share dialog with a link to
     * this plan and its name as text. The dialog is opened right after the login call in the same
     * method.
     */
    private void shareViaVK() {
        VKSdk.login(this, "wall", "photos");
        VKShareDialogBuilder builder = new VKShareDialogBuilder();
        builder.setAttachmentLink(mealPlan.getName(), getPlanLink());
        builder.setText(mealPlan.getName() + getString(R.string.share_mealplan_created_in_app));
        builder.show(getFragmentManager(), "");
    }

    /**
     * Builds the text for sharing. It holds the plan name, then for each of the 7 days (0 = Monday
     * … 6 = Sunday) a heading and one line for each of the 7 meal slots (0 = breakfast … 6 =
     * snack) that has recipes, then a closing title. The whole recipe list is scanned once for
     * each day and meal pair, 49 times in all.
     */
    private String getPlanText() {
        StringBuilder planText = new StringBuilder();
        planText.append(mealPlan.getName()).append(getString(R.string.share_mealplan_created_in_app)).append("\n\n");
        List<RecipeSummary> recipes = mealPlan.getRecipes();
        for (int day = 0; day < 7; day++) {
            switch (day) {
                case 0:
                    planText.append(getString(R.string.monday)).append("\n");
                    break;
                case 1:
                    planText.append(getString(R.string.tuesday)).append("\n");
                    break;
                case 2:
                    planText.append(getString(R.string.wednesday)).append("\n");
                    break;
                case 3:
                    planText.append(getString(R.string.thursday)).append("\n");
                    break;
                case 4:
                    planText.append(getString(R.string.friday)).append("\n");
                    break;
                case 5:
                    planText.append(getString(R.string.saturday)).append("\n");
                    break;
                case 6:
                    planText.append(getString(R.string.sunday)).append("\n");
                    break;
            }
            for (int meal = 0; meal < 7; meal++) {
                StringBuilder mealText = new StringBuilder();
                switch (meal) {
                    case 0:
                        mealText.append(getString(R.string.breakfast)).append(": ");
                        break;
                    case 1:
                        mealText.append(getString(R.string.brunch)).append(": ");
                        break;
                    case 2:
                        mealText.append(getString(R.string.lunch)).append(": ");
                        break;
                    case 3:
                        mealText.append(getString(R.string.afternoonsnack)).append(": ");
                        break;
                    case 4:
                        mealText.append(getString(R.string.dinner)).append(": ");
                        break;
                    case 5:
                        mealText.append(getString(R.string.latedinner)).append(": ");
                        break;
                    case 6:
                        mealText.append(getString(R.string.snack)).append(": ");
                        break;
                }
                // mealText is set to null after its first use, so the meal label is written only
                // once even when several recipes match. For example, Monday breakfast with Oatmeal
                // and Tea gives "Breakfast: Oatmeal, Tea".
                boolean recipeAdded = false;
                boolean mealTypeAdded = false;
                for (RecipeSummary recipe : recipes) {
                    if (recipe.getDay() == day && recipe.getMeal() == meal) {
                        if (mealText != null) {
                            planText.append(mealText);
                            mealText = null;
                            mealTypeAdded = true;
                        }
                        recipeAdded = true;
                        planText.append(recipe.getName()).append(", ");
                    }
                }
                // Removes the trailing ", " left by the last recipe. It runs only when at least
                // one recipe was written, so an empty slot leaves no text and no newline.
                if (recipeAdded) {
                    planText.replace(planText.length() - 2, planText.length(), "");
                }
                if (mealTypeAdded) {
                    planText.append("\n");
                }
            }
            // A blank line ends every day, including days that have no recipes and so only show
            // their heading.
            planText.append("\n");
        }
        planText.append("\n").append(getString(R.string.plan_share_title));
        return planText.toString();
    }

    /**
     * The Facebook SDK is initialised before the content is built. When the plan has any recipes,
     * the first recipe's image id is used for the share image. The share dialog opens only when it
     * reports that it can show this content in automatic mode.
     */
    private void shareViaFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getPlanLink()))
                .setContentTitle(mealPlan.getName())
                .setContentDescription(getString(R.string.plan_share_title));

        List<RecipeSummary> summaries = mealPlan.getRecipes();
        if (summaries.size() > 0) {//use first recipe image as a plan image
            builder.setImageUrl(Uri.parse("https://webapp.planhost.example:9443/images/engine?preferredWidth=200&preview=0&image=" + summaries.get(0).getImageId()));
        }

        ShareLinkContent content = builder.build();

        ShareDialog shareDialog = new ShareDialog(this);
        if (shareDialog.canShow(
                content, ShareDialog.Mode.AUTOMATIC)) {
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }

    /**
     * The share text is the full plan text plus the app share link. The chooser opens only when
     * some installed app handles ACTION_SEND with plain text.
     */
    private void shareNative() {
        String textToShare = getPlanText() + "\n" + getApplicationShareLink();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        sendIntent.setType("text/plain");
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(sendIntent, ""));
        }
    }

    /**
     * The public plan link is a fixed base with the plan id appended.
     */
    private String getPlanLink() {
        return "https://www.planhost.example/viewplan/?id=" + mealPlan.get_id();
    }

    /**
     * Offers the social-network chooser only when the plan has likes or a user with a non-zero id
     * is signed in. Otherwise it goes straight to the system send chooser. The chooser dialog and
     * its icons are built on first use and reused after that.
     */
    private void showChooseSocialNetworkDialog() {
        Integer userId = AuthHeaderKeeper.getInstance(getApplicationContext()).getUserId();
        if (mealPlan.getLikes() != 0 || (userId != null && userId != 0)) {
            if (shareDialog == null) {
                shareDialog = new Dialog(this);
                shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shareDialog.setContentView(R.layout.dialog_share);

                shareDialog.findViewById(R.id.dialog_share_common).setOnClickListener(this);
                shareDialog.findViewById(R.id.dialog_share_cancel).setOnClickListener(this);
                shareDialog.findViewById(R.id.dialog_share_facebook).setOnClickListener(this);
                shareDialog.findViewById(R.id.dialog_share_vk).setOnClickListener(this);
                shareDialog.findViewById(R.id.dialog_share_google_plus).setOnClickListener(this);

                View content = shareDialog.findViewById(R.id.dialog_share_content);

                SVGImageUtil.setSVGImage(getResources(), content, R.id.dialog_share_facebook, R.raw.ic_facebook_share);
                SVGImageUtil.setSVGImage(getResources(), content, R.id.dialog_share_vk, R.raw.ic_vk_share);
                SVGImageUtil.setSVGImage(getResources(), content, R.id.dialog_share_google_plus, R.raw.ic_google_share);
            }
            shareDialog.show();
        } else {
            shareNative();
        }
    }

    private void confirmCurrentMealPlan() {
        showConfirmCurrentDialog();
    }

    /**
     * Creates the in-use dialog on first call and shows it. Its three buttons are handled in
     * onClick.
     */
    private void showAlreadyInUserDialog() {
        if (inUseCurrentDialog == null) {
            createInUseCurrentDialog();
        }
        inUseCurrentDialog.show();
    }

    /**
     * Sets up the dialog for the plan's state and, when the name field is visible (the plan is not
     * current), fills in a suggested name. The suggestion is the base name followed by today and
     * the date seven days ahead. A US locale uses month/day and any other locale uses day.month.
     */
    private void showConfirmCurrentDialog() {
        configureConfirmCurrentDialog();
        EditText planName = ((EditText) confirmCurrentDialog.findViewById(R.id.dialog_confirm_current_plan_name));
        if (planName.getVisibility() == View.VISIBLE) {
            List<PlanSummary> summaries = storage.getFavourMealPlanList(storage.getFavouriteMealPlanIds(), true);
            Set<String> usedNames = new HashSet();
            for (PlanSummary planSummary : summaries) {
                usedNames.add(planSummary.getName());
            }
            String newName = getBasePlanName(mealPlan);
            Calendar now = Calendar.getInstance();
            Date startDate = now.getTime();
            now.add(Calendar.DAY_OF_MONTH, 7);
            Date endDate = now.getTime();
            SimpleDateFormat format;
            if (getResources().getConfiguration().locale.getCountry().equals("US")) {
                format = new SimpleDateFormat("MM/dd");
            } else {
                format = new SimpleDateFormat("dd.MM");
            }
            newName = newName + " " + format.format(startDate) + " - " + format.format(endDate);
            planName.setText(newName);
        }
        confirmCurrentDialog.show();
    }

    /**
     * Works out the name to build on. A stored copy found by id, with favourite set to false,
     * supplies the name. Otherwise, a last space-separated token that parses to 1–9 is cut off
     * together with the space before it. "Keto Week 2" becomes "Keto Week". "Keto 12" and "Keto"
     * stay unchanged because 12 is out of range and the parse of "Keto" fails, leaving 0.
     */
    private String getBasePlanName(PlanSummary plan) {
        String name = plan.getName();
        Integer planId = plan.get_id();
        PlanSummary prevVersion = storage.getMealPlanSummaryById(planId, false);
        if (prevVersion != null) {
            name = prevVersion.getName();
        } else {
            String[] parts = name.split(" ");
            Integer lastPartNumber = 0;
            try {
                lastPartNumber = Integer.parseInt(parts[parts.length - 1]);
            } catch (Exception e) {

            }
            if (lastPartNumber > 0 && lastPartNumber < 10) {
                name = name.substring(0, name.length() - 2);
            }
        }
        return name;
    }

    /**
     * Builds the dialog on first use, then sets the text for removal or for adding. The
     * image-download option is shown only when adding, since only adding saves a plan copy.
     */
    private void configureConfirmFavouriteDialog() {
        if (confirmFavouriteDialog == null) {
            createFavouriteDialog();
        }
        TextView messageTextView = ((TextView) confirmFavouriteDialog.findViewById(R.id.dialog_confirm_favourite_plan_message));
        Button yesButton = ((Button) confirmFavouriteDialog.findViewById(R.id.dialog_confirm_favourite_plan_yes));
        if (mealPlan.isFavourite()) {
            messageTextView.setText(getString(R.string.dialog_confirm_favourite_plan_message_delete));
            yesButton.setText(getString(R.string.dialog_confirm_favourite_plan_remove));
            confirmFavouriteDialog.findViewById(R.id.dialog_confirm_favourite_plan_config).setVisibility(View.GONE);
        } else {
            messageTextView.setText(getString(R.string.dialog_confirm_favourite_plan_message));
            yesButton.setText(getString(R.string.dialog_confirm_favourite_plan_add));
            confirmFavouriteDialog.findViewById(R.id.dialog_confirm_favourite_plan_config).setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a current plan the dialog becomes a removal prompt, with the name, start choice, image
     * option and meal filter hidden. Otherwise it becomes an apply prompt. The start spinner is
     * shown only when the user already has a current plan (id not 0), and its default comes from
     * MealPlanEndHelper. The meal filter checkbox starts from FILTER_MEAL_ENABLE, defaulting to
     * false.
     */
    private void configureConfirmCurrentDialog() {
        if (confirmCurrentDialog == null) {
            createCurrentDialog();
        }
        TextView messageTextView = ((TextView) confirmCurrentDialog.findViewById(R.id.dialog_confirm_current_plan_message));
        Button yesButton = ((Button) confirmCurrentDialog.findViewById(R.id.dialog_confirm_current_plan_yes));
        EditText planName = ((EditText) confirmCurrentDialog.findViewById(R.id.dialog_confirm_current_plan_name));
        Spinner whenStart = ((Spinner) confirmCurrentDialog.findViewById(R.id.when_start));
        if (mealPlan.isCurrent()) {
            messageTextView.setText(getString(R.string.dialog_confirm_current_plan_message_delete));
            yesButton.setText(getString(R.string.dialog_confirm_current_plan_remove));
            planName.setVisibility(View.GONE);
            whenStart.setVisibility(View.GONE);
            confirmCurrentDialog.findViewById(R.id.dialog_confirm_favourite_plan_config).setVisibility(View.GONE);
            confirmCurrentDialog.findViewById(R.id.dialog_filter_meals_wrapper).setVisibility(View.GONE);
        } else {
            messageTextView.setText(getString(R.string.dialog_confirm_current_plan_message));
            yesButton.setText(getString(R.string.dialog_confirm_current_plan_add));
            planName.setVisibility(View.VISIBLE);
            // The image option is shown only for plans that are not favourites yet. For
            // favourites, a full copy is already stored by the favourite flow.
            if (!mealPlan.isFavourite()) {
                confirmCurrentDialog.findViewById(R.id.dialog_confirm_favourite_plan_config).setVisibility(View.VISIBLE);
            }
            whenStart.setVisibility(storage.getCurrentUser().getCurrentPlanId() != 0 ? View.VISIBLE : View.GONE);
            whenStart.setSelection(MealPlanEndHelper.getInstance().whenStartNewPlan(this));

            confirmCurrentDialog.findViewById(R.id.dialog_filter_meals_wrapper).setVisibility(View.VISIBLE);
            ((CheckBox) confirmCurrentDialog.findViewById(R.id.dialog_add_recipe_to_current_plan_filter_meals)).setChecked(settings.getBoolean("me.midafen.mealplan.common.FILTER_MEAL_ENABLE", false));
        }
    }

    /**
     * The title is chosen from plan_end_message by MealPlanEndHelper.planEnd: 2 gives the first
     * entry, 3 the second, and any other value the third. The message uses the same conditions as
     * proceedToNewMealPlan, so it describes where the proceed button will lead.
     */
    private void configurePlanEndDialog() {
        if (planEndDialog == null) {
            createPlanEndDialog();
        }
        TextView titleTextView = ((TextView) planEndDialog.findViewById(R.id.dialog_plan_end_title));
        TextView messageTextView = ((TextView) planEndDialog.findViewById(R.id.dialog_plan_end_message));

        CharSequence[] titles = getResources().getTextArray(R.array.plan_end_message);
        int planEndIndex = MealPlanEndHelper.getInstance().planEnd(this);
        switch (planEndIndex) {
            case 2:
                titleTextView.setText(titles[0]);
                break;
            case 3:
                titleTextView.setText(titles[1]);
                break;
            default:
                titleTextView.setText(titles[2]);
        }

        if (mealPlan.getOriginalPlanId() != null && (mealPlan.getOriginalPlanId() == -1 || mealPlan.getOriginalPlanId() == 0)) {
            messageTextView.setText(R.string.create_new_meal_plan);
        } else if (mealPlan.getNextPlanId() != null && mealPlan.getNextPlanId() != 0) {
            messageTextView.setText(R.string.choose_recommended_meal_plan);
        } else {
            messageTextView.setText(R.string.choose_new_meal_plan);
        }
    }

    /**
     * Each of these builders makes a title-less dialog from its layout and sends its buttons to
     * onClick. The configure methods call them only while the field is still null.
     */
    private void createInUseCurrentDialog() {
        inUseCurrentDialog = new Dialog(this);
        inUseCurrentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inUseCurrentDialog.setContentView(R.layout.dialog_in_use_current_plan);

        inUseCurrentDialog.findViewById(R.id.dialog_in_use_cancel).setOnClickListener(this);
        inUseCurrentDialog.findViewById(R.id.dialog_in_use_prev).setOnClickListener(this);
        inUseCurrentDialog.findViewById(R.id.dialog_in_use_again).setOnClickListener(this);
    }

    private void createFavouriteDialog() {
        confirmFavouriteDialog = new Dialog(this);
        confirmFavouriteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmFavouriteDialog.setContentView(R.layout.dialog_confirm_favourite_plan);

        confirmFavouriteDialog.findViewById(R.id.dialog_confirm_favourite_plan_yes).setOnClickListener(this);
        confirmFavouriteDialog.findViewById(R.id.dialog_confirm_favourite_plan_no).setOnClickListener(this);
    }

    private void createCurrentDialog() {
        confirmCurrentDialog = new Dialog(this);
        confirmCurrentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmCurrentDialog.setContentView(R.layout.dialog_confirm_current_plan);

        confirmCurrentDialog.findViewById(R.id.dialog_confirm_current_plan_yes).setOnClickListener(this);
        confirmCurrentDialog.findViewById(R.id.dialog_confirm_current_plan_no).setOnClickListener(this);
    }

    private void createPlanEndDialog() {
        planEndDialog = new Dialog(this);
        planEndDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        planEndDialog.setContentView(R.layout.dialog_plan_end);

        planEndDialog.findViewById(R.id.dialog_plan_end_cancel).setOnClickListener(this);
        planEndDialog.findViewById(R.id.dialog_plan_end_proceed).setOnClickListener(this);
    }

    /**
     * Shown when the plan cannot be loaded even by id. The screen closes because there is nothing
     * to display.
     */
    private void notifyPlanFailure() {
        Toast.makeText(this, getString(R.string.failed_to_open_plan), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Uses the same middle-plus-day position as initMealPlanArea. Callers pass 0–6.
     */
    private void scrollViewToDay(Integer day) {
        mealPlanView.getLayoutManager().scrollToPosition((mealPlanAdapter.getItemCount() / 2) + day);
    }

    @Override
    protected TipActivity.TipInfo[] tipsList() {
        // A single tip whose position comes from the tip_mealplan_apply dimension resources and
        // whose text is the tip_mealplan_apply string.
        return new TipInfo[]{
                new TipInfo(0, getResources().getDimensionPixelOffset(R.dimen.tip_mealplan_apply_top), getResources().getDimensionPixelOffset(R.dimen.tip_mealplan_apply_right), 0,
                        getString(R.string.tip_mealplan_apply), true, true)
        };
    }

    @Override
    protected String tipActivityId() {
        return "MealPlanActivity";
    }

    /**
     * Handles the local broadcasts registered in onResume. It is only active while the activity is
     * in the foreground.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "me.midafen.mealplan.common.DAY_SELECTED":
                    // The day extra is reduced modulo 7, so 9 selects day 2. The plan list and the
                    // strip are both moved to that day.
                    scrollViewToDay(intent.getIntExtra("me.midafen.mealplan.common.DAY_SELECTED", 0) % 7);
                    toolbarDaysAdapter.setData(intent.getIntExtra("me.midafen.mealplan.common.DAY_SELECTED", 0) % 7);
                    break;
                case "me.midafen.mealplan.common.PROGRESS_PERCENTAGE":
                    // Progress updates are applied only while the percentage dialog is showing.
                    // Updates arriving when no dialog is open are dropped.
                    if(serverProgressDialogWithPercentage != null && serverProgressDialogWithPercentage.isShowing()) {
                        serverProgressDialogWithPercentage.setProgress(intent.getIntExtra("me.midafen.mealplan.common.PROGRESS_PERCENTAGE", 0));
                    }
                    break;
                case "me.midafen.mealplan.common.UPDATE_ALL":
                    // Rebuilds everything from the activity's current intent extras, not from the
                    // broadcast's extras.
                    updateActivityInfo(getIntent().getExtras());
                    break;
                case "me.midafen.mealplan.common.SYNC_FINISHED":
                    // A missing state defaults to 0, which syncFinished ignores.
                    int syncState = intent.getIntExtra("me.midafen.mealplan.common.SYNC_STATE", 0);
                    syncFinished(syncState);
                    break;
                case "me.midafen.mealplan.common.PUSH_MESSAGE_SYNC":
                    // A push message asks for sync state 4. When that sync finishes, syncFinished
                    // reloads the current plan.
                    requestSync(4);
                    break;
            }
        }
    };

    /**
     * Snaps the day list so one page lines up with the left edge, and keeps the day strip showing
     * the same day. It remembers the horizontal direction of the latest scroll so the snap favours
     * the page the user was moving towards.
     */
    class InnerOnScrollListener extends RecyclerView.OnScrollListener {
        private int lastDx = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The page under x = 3/4 of the width is chosen after scrolling content leftward (dx >
            // 0), and the page under x = 1/4 of the width otherwise. For a 1080-pixel list that is
            // 810 or 270. The list is then scrolled by that page's left offset so it lands flush
            // with the edge.
            View view = recyclerView.findChildViewUnder(getChildXPosition(recyclerView), 0);
            if (view.getLeft() != 0) {
                recyclerView.smoothScrollBy(view.getLeft(), 0);
            }
            // The local selectedDay hides the field. The field is not changed here, and
            // onSaveInstanceState reads the day from the strip adapter instead. Position % 7 maps
            // the middle-based adapter position back to a weekday index.
            int selectedDay = recyclerView.getChildLayoutPosition(view);
            selectedDay = selectedDay % 7;
            toolbarDaysView.smoothScrollToPosition(selectedDay);
            toolbarDaysAdapter.setData(selectedDay);
        }

        private Integer getChildXPosition(RecyclerView recyclerView) {
            // Integer division happens before the multiply. For a width of 1081 the result is 1081
            // / 4 = 270, times 3 = 810.
            if (lastDx > 0) {
                return recyclerView.getWidth() / 4 * 3;
            } else {
                return recyclerView.getWidth() / 4;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the last delta is kept. A pure vertical or zero update stores 0, which makes
            // the next snap use the left quarter.
            lastDx = dx;
        }
    }

}
