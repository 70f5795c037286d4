/*
 * Shows a recipe's source web page in a WebView, with a widget strip for portions, nutrition,
 * allergies and likes, and toolbar actions to add the recipe to a meal plan, share it or open a
 * popup menu. restoreInstanceState fills the recipe and plan fields from saved state or launch
 * extras, and it must run before anything that reads recipe. The chrome client times the first
 * page load, and sendLoadStat reports the outcome with a code of 0, 1 or 2. On a load error, a
 * report or the in-app menu item, openAppView either starts the in-app recipe screen or hands the
 * recipe back to the caller. Likes, favourites and plan entries are written to storage and
 * mirrored by network tasks.
 */
package me.midafen.mealplan.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vk.sdk.VKSdk;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.CommonUtil;
import me.midafen.mealplan.common.FeatureUnlockHelper;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.RecipeStatCollector;
import me.midafen.mealplan.common.SVGImageUtil;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.system.Plan;
import me.midafen.mealplan.db.entity.system.PlanRecipe;
import me.midafen.mealplan.db.entity.system.Recipe;
import me.midafen.mealplan.db.entity.system.Step;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.http.DislikeRecipeTask;
import me.midafen.mealplan.http.FeedbackTask;
import me.midafen.mealplan.http.LikeRecipeTask;
import me.midafen.mealplan.http.RecipeLoadStatTask;
import me.midafen.mealplan.http.json.FeedbackJson;
import me.midafen.mealplan.http.json.LoadStatJson;
import me.midafen.mealplan.ui.custom.CustomHighlightSpinner;

/**
 * Serves as the click listener for toolbar buttons, widget views and both dialogs, and receives
 * the day and meal chosen in the add-to-plan dialog.
 */
public class RecipeWebActivity extends TipActivity implements View.OnClickListener, RecipePositionDialog.Listener {

    /**
     * Upper bound of the portions spinner: positions 0 to 19 map to 1 to 20 portions, and anything
     * at or beyond the bound maps to 20.
     */
    private static final int MAX_RECIPE_PORTIONS = 20;

    private WebView webView;
    private ProgressBar progressBar;

    private RecipeSummary recipe;
    /**
     * -1 means the screen was not opened with a request code, which makes openAppView start a new
     * activity instead of returning a result.
     */
    private int requestCode = -1;
    /**
     * -1 means the recipe is not tied to a plan entry; the value is replaced when the recipe is
     * added to a plan here.
     */
    private int planRecipeId = -1;
    private int meal = -1;
    private boolean priceHidden = false;
    private boolean recipeLiked;
    private boolean recipeDisliked;
    /**
     * Set to true on the AsyncTask background thread once full details are read, and read on the
     * UI thread, hence the atomic type; reset to false when the details could not be found so the
     * next share tries again.
     */
    private AtomicBoolean recipeDetailsLoaded;
    /**
     * Full recipe with ingredients and steps, used only to build the shared text.
     */
    private Recipe recipeDetails;
    private Dialog shareDialog;

    /**
     * Plan entry whose multiplier the portions spinner writes to; null when the recipe is not in a
     * plan.
     */
    private PlanRecipe planRecipe;
    /**
     * Chosen number of portions; divided by the recipe's own portions it gives the multiplier
     * stored with plan entries, e.g. 6 chosen for a 4-portion recipe gives 1.5.
     */
    private int selectedPortionsCount;

    private boolean recipeFavourite;

    private Dialog caloriesDialog;
    private RecipePositionDialog addRecipeToPlanDialog;

    /**
     * Sent only with the first page load in onCreate; holds a Referer entry when the recipe
     * displays its source.
     */
    private final Map<String, String> extraHeaders = new HashMap<>();

    /**
     * Milestone times below are milliseconds elapsed since this start time, and 0 means the
     * milestone has not been reached yet.
     */
    private long pageLoadStartDate;
    private long page25PercentTime;
    private long pageCompleteTime;
    /**
     * Once true, progress callbacks stop recording times, so a failed or abandoned load never
     * reports completion.
     */
    private boolean pageError;

    public RecipeWebActivity() {
        super();
        recipeDetailsLoaded = new AtomicBoolean(false);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; on each update-all broadcast it passes
     * this activity's launch extras, not the broadcast's, to updateActivityInfo.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateActivityInfo(getIntent().getExtras());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_web);

        // Must come first: initDrawer and the Referer check below both read recipe, which this
        // call sets.
        restoreInstanceState(savedInstanceState, getIntent().getExtras());

        initDrawer(CommonUtil.getHost(recipe.getSource()));

        if (recipe.isDisplaySource()) {
            // The Referer header goes only with the initial load; pages opened later through links
            // are loaded without it.
            extraHeaders.put("Referer", getString(R.string.referer_url));
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_web);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Shows the progress bar, loads the new URL in this same view and refreshes the
                // toolbar buttons, which also re-reads the favourite state; returning false lets
                // the WebView carry on with the navigation itself.
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                initToolbarButtons();
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Marks the error so later progress callbacks record nothing, reports code 1 and
                // falls back to the in-app recipe view.
                pageError = true;
                sendLoadStat(1);
                progressBar.setVisibility(View.INVISIBLE);
                openAppView();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            public void onPageFinished(WebView view, String url) {
                // Only hides the progress bar; load timing is handled in onProgressChanged.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                if (getToolbar() != null) {
                    // The page's own title replaces the toolbar title.
                    getToolbar().setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each milestone is recorded once, while its field is still 0: e.g. progress 30
                // arriving 800 ms after start sets page25PercentTime to 800, and later progress
                // values leave it alone. Since neither field is reset for link navigation, only
                // the first page to reach 100 sends the success report and schedules the
                // rate-or-share prompt 30 000 ms later.
                if (!pageError) {
                    if ((newProgress > 25) && (page25PercentTime == 0)) {
                        page25PercentTime = System.currentTimeMillis() - pageLoadStartDate;
                    }
                    if ((newProgress == 100) && (pageCompleteTime == 0)) {
                        pageCompleteTime = System.currentTimeMillis() - pageLoadStartDate;
                        sendLoadStat(0);
                        showRateOrShareIfRequired(30 * 1000);
                    }
                }
            }
        });

        // Timing fields are reset right before the first load so the measured times belong to it.
        pageLoadStartDate = System.currentTimeMillis();
        page25PercentTime = 0;
        pageCompleteTime = 0;
        pageError = false;
        webView.loadUrl(recipe.getSource(), extraHeaders);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("me.midafen.mealplan.common.UPDATE_ALL"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the page reached 100 reports code 2; this also happens after an earlier
        // load error, since an error leaves pageCompleteTime at 0. pageError is set before
        // stopLoading so no late progress callback records a completion.
        if (pageCompleteTime == 0) {
            pageError = true;
            webView.stopLoading();
            sendLoadStat(2);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Every field is first reset to its default, then taken from the saved state if present there,
     * else from the launch extras.
     */
    private void restoreInstanceState(Bundle savedInstanceState, Bundle intentExtras) {
        recipe = null;
        planRecipeId = -1;
        meal = -1;
        requestCode = -1;
        priceHidden = false;

        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.RECIPE_OBJECT")) {
            recipe = savedInstanceState.getParcelable("me.midafen.mealplan.common.RECIPE_OBJECT");
        } else if (intentExtras != null && intentExtras.containsKey("me.midafen.mealplan.common.RECIPE_OBJECT")) {
            recipe = intentExtras.getParcelable("me.midafen.mealplan.common.RECIPE_OBJECT");
        }
        // Null or zero portions become 1, so the per-portion divisions of weight, energy and
        // chosen portions elsewhere never divide by zero.
        if (recipe.getPortions() == null || recipe.getPortions() == 0) {
            recipe.setPortions(1);
        }
        // Null likes become 0 so the like and dislike handlers can add to and subtract from the
        // count.
        if (recipe.getLikes() == null) {
            recipe.setLikes(0);
        }
        if (recipe != null) {
            // Like and dislike flags come from storage, not from the passed recipe, and pick the
            // widget icons in initWidgets.
            recipeLiked = storage.isRecipeLiked(recipe.get_id());
            recipeDisliked = storage.isRecipeDisliked(recipe.get_id());
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.PLAN_RECIPE_ID")) {
            planRecipeId = savedInstanceState.getInt("me.midafen.mealplan.common.PLAN_RECIPE_ID");
        } else if (intentExtras != null && intentExtras.containsKey("me.midafen.mealplan.common.PLAN_RECIPE_ID")) {
            planRecipeId = intentExtras.getInt("me.midafen.mealplan.common.PLAN_RECIPE_ID");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.MEAL_TYPE")) {
            meal = savedInstanceState.getInt("me.midafen.mealplan.common.MEAL_TYPE");
        } else if (intentExtras != null && intentExtras.containsKey("me.midafen.mealplan.common.MEAL_TYPE")) {
            meal = intentExtras.getInt("me.midafen.mealplan.common.MEAL_TYPE");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.RECIPE_HIDE_PRICE")) {
            priceHidden = savedInstanceState.getBoolean("me.midafen.mealplan.common.RECIPE_HIDE_PRICE");
        } else if (intentExtras != null && intentExtras.containsKey("me.midafen.mealplan.common.RECIPE_HIDE_PRICE")) {
            priceHidden = intentExtras.getBoolean("me.midafen.mealplan.common.RECIPE_HIDE_PRICE");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("me.midafen.mealplan.common.REQUEST_CODE")) {
            requestCode = savedInstanceState.getInt("me.midafen.mealplan.common.REQUEST_CODE");
        } else if (intentExtras != null && intentExtras.containsKey("me.midafen.mealplan.common.REQUEST_CODE")) {
            requestCode = intentExtras.getInt("me.midafen.mealplan.common.REQUEST_CODE");
        }

        // Toolbar buttons are set only when a toolbar exists; initWidgets needs recipe and
        // planRecipeId, which are set above.
        if (getToolbar() != null) {
            initToolbarButtons();
        }
        initWidgets();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Only values that differ from their defaults are written, so after a restore a missing
        // key falls back to the launch extra with that key.
        if (recipe != null) {
            savedInstanceState.putParcelable("me.midafen.mealplan.common.RECIPE_OBJECT", recipe);
        }
        if (planRecipeId != -1) {
            savedInstanceState.putInt("me.midafen.mealplan.common.PLAN_RECIPE_ID", planRecipeId);
        }
        if (priceHidden) {
            savedInstanceState.putBoolean("me.midafen.mealplan.common.RECIPE_HIDE_PRICE", priceHidden);
        }
        if (meal != -1) {
            savedInstanceState.putInt("me.midafen.mealplan.common.MEAL_TYPE", meal);
        }
        if (requestCode != -1) {
            savedInstanceState.putInt("me.midafen.mealplan.common.REQUEST_CODE", requestCode);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void initToolbarButtons() {
        // Favourite state is read from storage each time the buttons are set up; it drives the
        // popup menu title and the favourite toggle.
        if (recipe != null) {
            if (Storage.getInstance().getFavouriteRecipeById(recipe.get_id()) != null) {
                recipeFavourite = true;
            } else {
                recipeFavourite = false;
            }
        }

        // Each of the three toolbar buttons routes its clicks to onClick.
        setToolBarSVGImage(R.id.recipe_more, R.raw.ic_more_gray);
        findViewById(R.id.recipe_more).setOnClickListener(this);
        setToolBarSVGImage(R.id.recipe_share, R.raw.ic_actionbar_share);
        findViewById(R.id.recipe_share).setOnClickListener(this);
        setToolBarSVGImage(R.id.recipe_add, R.raw.button_recipe_can_select);
        findViewById(R.id.recipe_add).setOnClickListener(this);
    }

    private void initWidgets() {
        View widgetsView = findViewById(R.id.window_recipe_widgets);

        // The portions spinner set up here reads planRecipeId, which restoreInstanceState must
        // already have set.
        updateProLabelVisibility();
        updateNutritionInfo();
        updateAllergiesInfo();
        updateRecipeLikes();
        initPortionsSpinner();

        SVGImageUtil.setSVGImage(getResources(), widgetsView, R.id.activity_recipe_energy_icon, R.raw.ic_recipe_calories);
        // Like and dislike icons show the pressed variant when the matching flag from storage is
        // set.
        SVGImageUtil.setSVGImage(getResources(), widgetsView, R.id.window_recipe_like_image, recipeLiked ? R.raw.ic_like_up : R.raw.ic_like);
        widgetsView.findViewById(R.id.window_recipe_like_image).setOnClickListener(this);
        SVGImageUtil.setSVGImage(getResources(), widgetsView, R.id.window_recipe_dislike_image, recipeDisliked ? R.raw.ic_like_no_up : R.raw.ic_like_no);
        widgetsView.findViewById(R.id.window_recipe_dislike_image).setOnClickListener(this);
        widgetsView.findViewById(R.id.recipe_activity_energy_label).setOnClickListener(this);
        widgetsView.findViewById(R.id.kitchen_view).setOnClickListener(this);
    }

    private void updateProLabelVisibility() {
        // Pro labels on the timer, nutrition and kitchen view widgets are hidden for a pro license
        // and shown otherwise.
        if (LicenseKeeper.getInstance(getApplicationContext()).isPro()) {
            findViewById(R.id.set_timer_pro_label).setVisibility(View.GONE);
            findViewById(R.id.activity_recipe_pro_label).setVisibility(View.GONE);
            findViewById(R.id.activity_kitchen_view_pro_label).setVisibility(View.GONE);
        } else {
            findViewById(R.id.set_timer_pro_label).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_recipe_pro_label).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_kitchen_view_pro_label).setVisibility(View.VISIBLE);
        }
    }

    private void initPortionsSpinner() {
        SettingsWrapper sw = SettingsWrapper.getInstance(this);
        AtomicBoolean enableMasks = new AtomicBoolean(true);
        // Looks up the plan entry for planRecipeId, whose multiplier may override the starting
        // portion count below.
        if (planRecipeId >= -1) {
            planRecipe = storage.getPlanRecipeById(planRecipeId);
        }

        // Starting count precedence: recipe portions, then the people-count setting if enabled,
        // then a positive plan multiplier. E.g. a 4-portion recipe with people count 3 and
        // multiplier 1.5 starts at round(4 * 1.5) = 6.
        selectedPortionsCount = recipe.getPortions();
        if (sw.getBoolean("me.midafen.mealplan.common.PEOPLE_COUNT_ENABLE", false)) {
            selectedPortionsCount = sw.getInt("me.midafen.mealplan.common.PEOPLE_COUNT", 1);
        }
        if (planRecipe != null && planRecipe.getMultiplier() > 0) {
            selectedPortionsCount = Math.round((float) recipe.getPortions() * planRecipe.getMultiplier());
        }

        CustomHighlightSpinner spinner = (CustomHighlightSpinner) findViewById(R.id.window_recipe_portion_spinner);
        spinner.setArray(getResources().getStringArray(R.array.recipe_portion));

        // The recipe's own portion count is highlighted only when it fits in the spinner range, as
        // the highlight index is portions - 1.
        if (recipe.getPortions() > MAX_RECIPE_PORTIONS) {
            enableMasks.set(false);
        }

        if (enableMasks.get()) {
            spinner.highlightItem(recipe.getPortions() - 1);
        }
        // Counts up to 20 select index count - 1, e.g. 6 selects index 5; a larger count selects
        // index 20, which the listener maps back to 20 portions.
        spinner.setSelection(selectedPortionsCount <= MAX_RECIPE_PORTIONS ? selectedPortionsCount - 1 : MAX_RECIPE_PORTIONS);
        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position p means p + 1 portions, capped at 20. With a plan entry, the new
                // multiplier is written at once, e.g. position 5 on a 4-portion recipe stores 6 /
                // 4 = 1.5.
                selectedPortionsCount = position < MAX_RECIPE_PORTIONS ? position + 1 : MAX_RECIPE_PORTIONS;
                if (planRecipe != null) {
                    storage.updatePlanRecipeMultiplier(planRecipe.get_id(), (float) selectedPortionsCount / recipe.getPortions());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        spinner.setOnItemSelectedListener(itemSelectedListener);
        // Also registered for reselecting the current item, so choosing the same value still
        // writes the multiplier.
        spinner.setOnItemSelectedEvenIfUnchangedListener(itemSelectedListener);
    }

    /**
     * Builds one line of per-portion mass, energy and, if any, price, separated by " / ".
     */
    private void updateNutritionInfo() {
        SettingsWrapper sw = SettingsWrapper.getInstance(this);

        // Per-portion mass, e.g. weight 800 over 4 portions gives 200.
        float mass = recipe.getWeight() / recipe.getPortions();
        String massStr = String.valueOf((int) mass);
        // With units setting 1, 200 g becomes (int)(200 / 28.35 * 10) = 70, then 7.0; any other
        // value keeps grams.
        if (sw.getInt("me.midafen.mealplan.common.SETTINGS_UNITS", -1) == 1) {
            // grams to ounces, one decimal place
            massStr = String.valueOf((int) (mass / 28.35f * 10.0f) / 10.0f);
        }
        // The label reads grams for setting 0 or an absent setting and oz for any other value.
        massStr = massStr + (sw.getInt("me.midafen.mealplan.common.SETTINGS_UNITS", 0) == 0 ?
                getString(R.string.unit_gram) : getString(R.string.unit_oz)) + " / ";

        // Per-portion energy by integer division, e.g. 1250 over 4 portions gives 312.
        int value = recipe.getEnergy() / recipe.getPortions();
        String valueStr = String.valueOf(value) + getString(R.string.view_recipe_in_list_portions_energy);

        String priceString = CommonUtil.getHumanReadablePrice(recipe.getMinPrice(), recipe.getMaxPrice(), this);
        // The price part appears only when the helper returns text; a hidden price swaps the text
        // for a placeholder but keeps its separator.
        if (priceString.length() > 0) {
            if (priceHidden) {
                priceString = getString(R.string.price_hidden);
            }
            priceString = " / " + priceString;
        }

        String info = massStr + valueStr + priceString;
        ((TextView) findViewById(R.id.activity_recipe_info)).setText(info);
    }

    private void updateAllergiesInfo() {
        TextView allergiesField = (TextView) findViewById(R.id.allergies_textView);
        TextView unverifiedField = (TextView) findViewById(R.id.unverified_textView);
        // Both labels start hidden and stay so unless the user has an allergy setting above 0. A
        // non-empty allergy string shows the tappable allergy label; otherwise an unverified
        // recipe shows the unverified label.
        allergiesField.setVisibility(View.GONE);
        unverifiedField.setVisibility(View.GONE);
        int allergies = SettingsWrapper.getInstance(this).getInt("me.midafen.mealplan.common.SETTINGS_ALLERGIES", 0);
        if (allergies > 0) {
            String allergyString = CommonUtil.getAllergyString(allergies, recipe.isGluten(), recipe.isPeanut(),
                    recipe.isMeat(), recipe.isPoultry(), recipe.isFish(), recipe.isDairy(), recipe.isEggs(), true, this);
            if (allergyString.length() > 0) {
                allergiesField.setVisibility(View.VISIBLE);
                allergiesField.setText(allergyString);
                allergiesField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAllergiesHintDialog();
                    }
                });
            } else if (recipe.isUnverified()) {
                unverifiedField.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAllergiesHintDialog() {
        // Pro users or users who unlocked the allergy feature get the plain hint; others get the
        // pro hint plus a purchase button.
        boolean proOrFeature = LicenseKeeper.getInstance(this).isPro()
                || FeatureUnlockHelper.getInstance().isFeatureUnlocked(FeatureUnlockHelper.ALLERGY, this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(proOrFeature ? R.string.allergy_hint_recipe : R.string.allergy_pro_hint_recipe)
                .setNegativeButton(getString(R.string.dialog_purchase_info_close), null);
        if (!proOrFeature) {
            builder.setPositiveButton(getString(R.string.purchase_title),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openPurchaseProActivity("Purchased from allergy");
                        }
                    });
        }
        builder.create().show();
    }

    private void updateRecipeLikes() {
        ((TextView) findViewById(R.id.window_recipe_likes)).setText(recipe.getLikes() != null ? recipe.getLikes().toString() : "0");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and leaves the activity only when there
        // is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recipe_more:
                openPopupMenu();
                break;

            case R.id.recipe_add:
                // A pending slot in the selection keeper means the user is replacing a recipe in a
                // plan, so the recipe goes straight into that slot; otherwise a day and meal
                // picker is shown.
                if (SelectRecipeKeeper.getInstance().isContain()) {
                    changeMealPlanContent();
                } else {
                    configureAddRecipeToCurrentPlanDialog();
                    addRecipeToPlanDialog.show();
                }
                break;

            case R.id.recipe_share:
                loadRecipeForShare();
                break;

            case R.id.window_recipe_like_image:
                handleLikeImage();
                break;

            case R.id.window_recipe_dislike_image:
                handleDislikeImage();
                break;

            case R.id.recipe_activity_energy_label:
                // Nutrition details are pro-only; the dialog is created once and refilled on every
                // open.
                if (LicenseKeeper.getInstance(getApplicationContext()).isPro()) {
                    if (caloriesDialog == null) {
                        createCaloriesDialog();
                    }
                    updateCaloriesDialogData();
                    caloriesDialog.show();
                } else {
                    openPurchaseProActivity("Purchased from nutrition");
                }
                break;

            case R.id.kitchen_view:
                openKitchenViewActivity();
                break;

            case R.id.dialog_share_cancel:
                // Each share choice first dismisses the chooser, then shares and logs an analytics
                // event.
                if ((shareDialog != null) && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;

            case R.id.dialog_share_common:
                if ((shareDialog != null) && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareNative();
                trackEvent("Recipe shared via Send intent");
                break;

            case R.id.dialog_share_facebook:
                if ((shareDialog != null) && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareViaFacebook();
                trackEvent("Recipe shared via Facebook");
                break;

            case R.id.dialog_share_vk:
                if ((shareDialog != null) && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareViaVK();
                trackEvent("Recipe shared via Vkontakte");
                break;

            case R.id.dialog_calories_done:
                // This button exists only in the calories dialog, so the dialog is already created
                // when it is clicked.
                caloriesDialog.dismiss();
                break;

            default:
                break;
        }
    }

    private void reportError() {
        ReportErrorActivity.start(this, recipe.get_id(), recipe.getName());
    }

    private void openPurchaseProActivity(String source) {
        // The source text goes with the purchase screen as an extra.
        Intent purchase = new Intent(this, PurchaseActivityProvider.purchaseActivityClass(this));
        purchase.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", source);
        startActivity(purchase);
    }

    private void openKitchenViewActivity() {
        Intent intent = new Intent(this, KitchenViewActivity.class);
        intent.putExtra("me.midafen.mealplan.common.RECIPE_ID", recipe.get_id());
        // The kitchen view gets the same multiplier stored with plan entries, e.g. 6 chosen
        // portions of a 4-portion recipe passes 1.5.
        intent.putExtra("me.midafen.mealplan.common.RECIPE_MULTIPLIER", (float) selectedPortionsCount / recipe.getPortions());
        startActivity(intent);
    }

    private void updateCaloriesDialogData() {
        String grams = getString(R.string.dialog_calories_g);
        ((TextView) caloriesDialog.findViewById(R.id.dialog_calories_weight))
                .setText(String.valueOf((int) (1.0f * recipe.getWeight() / recipe.getPortions())) + " " + grams);
        ((TextView) caloriesDialog.findViewById(R.id.dialog_calories_value))
                .setText(String.valueOf(recipe.getEnergy() / recipe.getPortions()));
        ((TextView) caloriesDialog.findViewById(R.id.dialog_calories_proteins))
                .setText(CommonUtil.getFormattedHumanReadableQuantity(1.0f * recipe.getProteins() / recipe.getPortions(), grams));
        ((TextView) caloriesDialog.findViewById(R.id.dialog_calories_fats))
                .setText(CommonUtil.getFormattedHumanReadableQuantity(1.0f * recipe.getFats() / recipe.getPortions(), grams));
        ((TextView) caloriesDialog.findViewById(R.id.dialog_calories_carbs))
                .setText(CommonUtil.getFormattedHumanReadableQuantity(1.0f * recipe.getCarbs() / recipe.getPortions(), grams));
    }

    /**
     * Built once and reused; the done button routes to onClick, and title and calorie labels are
     * made bold.
     */
    private void createCaloriesDialog() {
        caloriesDialog = new Dialog(this);
        caloriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        caloriesDialog.setContentView(R.layout.dialog_calories);
        caloriesDialog.findViewById(R.id.dialog_calories_done).setOnClickListener(this);
        ((TextView) caloriesDialog.findViewById(R.id.dialog_calories_title)).setTypeface(null, Typeface.BOLD);
        ((TextView) caloriesDialog.findViewById(R.id.dialog_calories_calories)).setTypeface(null, Typeface.BOLD);
        ((TextView) caloriesDialog.findViewById(R.id.dialog_calories_value)).setTypeface(null, Typeface.BOLD);
    }

    private void openPopupMenu() {
        PopupMenu menu = new PopupMenu(this, getToolbar().findViewById(R.id.recipe_more));
        menu.inflate(R.menu.recipe_menu);
        // The open-web item is hidden in this view, and the favourite item's title follows the
        // current favourite state.
        menu.getMenu().findItem(R.id.open_web).setVisible(false);
        menu.getMenu().findItem(R.id.favorite).setTitle(recipeFavourite ? R.string.recipe_menu_from_favorites : R.string.recipe_menu_to_favorites);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.favorite:
                        addRemoveRecipeFromFavourites();
                        break;

                    case R.id.open_inapp:
                        openAppView();
                        break;

                    case R.id.report:
                        confirmReportRecipe();
                        break;

                    case R.id.open_browser:
                        openInBrowser();
                        break;

                    case R.id.report_error:
                        reportError();
                        break;

                    default:
                        break;
                }
                // Returning true marks every menu click as handled, including ones with no
                // matching case.
                return true;
            }
        });
        menu.show();
    }

    private void loadRecipeForShare() {
        // On the first share the details are loaded in the background behind a progress dialog,
        // then the chooser is shown; later shares reuse the cached details.
        if (!recipeDetailsLoaded.get()) {
            AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object[] params) {
                    recipeDetails = storage.getRecipeById(recipe.get_id());
                    // An unknown recipe leaves recipeDetails null and the loaded flag false, which
                    // the chooser turns into an error toast.
                    if (recipeDetails == null) {
                        return null;
                    }

                    List<IngredientSummary> ingredients = storage.getIngredientsByRecipeId(recipe.get_id());
                    recipeDetails.setIngredients(ingredients);
                    List<Step> steps = storage.getStepsByRecipeId(recipe.get_id());
                    recipeDetails.setSteps(steps);
                    // Null or zero portions become 1 so the servings line of the shared text has a
                    // count.
                    if (recipeDetails.getPortions() == null || recipeDetails.getPortions() == 0) {
                        recipeDetails.setPortions(1);
                    }
                    recipeDetailsLoaded.set(true);
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    createAndShowProgressDialog();
                }

                @Override
                protected void onPostExecute(Object o) {
                    closeProgressDialog();
                    showChooseSocialNetworkDialog();
                }
            };
            task.execute();
        } else {
            showChooseSocialNetworkDialog();
        }
    }

    private void showChooseSocialNetworkDialog() {
        // Missing details clear the loaded flag so the next tap reloads, and show a connection
        // error instead of the chooser.
        if (recipeDetails == null) {
            recipeDetailsLoaded.set(false);
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
            return;
        }
        // The chooser dialog is built on first use and kept for later shares.
        if (shareDialog == null) {
            shareDialog = new Dialog(this);
            shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            shareDialog.setContentView(R.layout.dialog_share);

            shareDialog.findViewById(R.id.dialog_share_cancel).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_share_common).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_share_facebook).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_share_vk).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_share_google_plus).setOnClickListener(this);

            View shareView = shareDialog.findViewById(R.id.dialog_share_content);
            SVGImageUtil.setSVGImage(getResources(), shareView, R.id.dialog_share_facebook, R.raw.ic_facebook_share);
            SVGImageUtil.setSVGImage(getResources(), shareView, R.id.dialog_share_vk, R.raw.ic_vk_share);
            SVGImageUtil.setSVGImage(getResources(), shareView, R.id.dialog_share_google_plus, R.raw.ic_google_share);
        }
        shareDialog.show();
    }

    private void shareViaVK() {
        // Asks the VK SDK to log in with the wall and photos scopes, then opens its share dialog
        // with the recipe link and a text made of the name and an app suffix.
        VKSdk.login(this, "wall", "photos");
        new VKShareDialogBuilder()
                .setAttachmentLink(recipe.getName(), getRecipeLink())
                .setText(recipe.getName() + getString(R.string.share_recipe_created_in_app))
                .show(getFragmentManager(), "");
    }

    private void shareViaFacebook() {
        // The preview image is chosen by the recipe's image id; the share dialog appears only when
        // it can show in automatic mode, and otherwise nothing happens.
        FacebookSdk.sdkInitialize(getApplicationContext());
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getRecipeLink()))
                .setContentTitle(recipe.getName())
                .setContentDescription(getString(R.string.recipe_share_title))
                .setImageUrl(Uri.parse("https://webapp.cookbook-host.example:9443/images/engine?preferredWidth=200&preview=0&image=" + recipe.getImageId()))
                .build();
        // This local dialog shares its name with the field but is a separate object; the field
        // keeps the chooser dialog.
        ShareDialog shareDialog = new ShareDialog(this);
        if (shareDialog.canShow(shareContent, ShareDialog.Mode.AUTOMATIC)) {
            shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
        }
    }

    private void shareNative() {
        // Shares the full recipe text with the app link as plain text, and does nothing when no
        // activity can take a send intent.
        String content = getRecipeText(true);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, ""));
        }
    }

    private String getRecipeLink() {
        // The web link is built from the recipe id alone.
        return "https://www.cookbook-host.example/recipe/?id=" + recipe.get_id();
    }

    /**
     * Needs recipeDetails loaded with ingredients and steps. Order: name with app suffix, servings
     * with the word form for the count, description or an empty line, ingredients, numbered steps,
     * share title, optional app link, then the source when it is not blank.
     */
    private String getRecipeText(boolean addAppLink) {
        StringBuilder sb = new StringBuilder();
        sb.append(recipeDetails.getName()).append(getString(R.string.share_recipe_created_in_app)).append("\n");

        sb.append(recipeDetails.getPortions()).append(" ").append(CommonUtil.getWordForm(recipeDetails.getPortions(),
                getString(R.string.servings_1), getString(R.string.servings_2), getString(R.string.servings_n))).append("\n\n");

        sb.append(TextUtils.isEmpty(recipeDetails.getDescription()) ? "" : recipeDetails.getDescription()).append("\n\n");

        sb.append(getString(R.string.window_recipe_ingredients)).append("\n");
        for (IngredientSummary ingredient : recipeDetails.getIngredients()) {
            sb.append(ingredient.getIngredientName());
            // An ingredient gets a quantity and unit only when the quantity is positive and a unit
            // name exists; otherwise only its name is printed.
            if (ingredient.getQuantity() > 0 && ingredient.getUnitName() != null) {
                sb.append(" - ").append(getQuantityUnitValue(ingredient));
            }
            sb.append("\n");
        }
        sb.append("\n");
        for (Step step : recipeDetails.getSteps()) {
            // Steps are numbered from position + 1, so position 0 prints as 1.
            sb.append(getString(R.string.view_step_stage)).append(' ').append(step.getPosition() + 1).append("\n");
            sb.append(step.getDescription()).append("\n\n");
        }
        sb.append("\n").append(getString(R.string.recipe_share_title));
        if (addAppLink) {
            sb.append("\n").append(getApplicationShareLink());
        }
        if ((recipe.getSource() != null) && (recipe.getSource().trim().length() > 0)) {
            sb.append("\n").append(getString(R.string.share_recipe_source)).append(" ").append(recipe.getSource());
        }
        return sb.toString();
    }

    /**
     * Quantity and unit are joined with no space, since the quantity is formatted with an empty
     * unit.
     */
    private String getQuantityUnitValue(IngredientSummary ingredient) {
        StringBuilder sb = new StringBuilder();
        if (ingredient.getQuantity() > 0) {
            sb.append(CommonUtil.getFormattedHumanReadableQuantity(ingredient.getQuantity(), ""));
        }
        // unit word form depends on the last digit of the quantity
        if (ingredient.getQuantity() % 10 == 0) {
            // Last digit 0 takes the X form, 1 the form-1 word, 2 to 4 the form-2 word, and
            // anything else the X form; e.g. 21 takes form 1, 23 form 2 and 25 form X.
            if (ingredient.getUnitNameX() != null) {
                sb.append(ingredient.getUnitNameX());
            }
        } else if (ingredient.getQuantity() % 10 == 1) {
            if (ingredient.getUnitName1() != null) {
                sb.append(ingredient.getUnitName1());
            }
        } else if (ingredient.getQuantity() > 0 && ingredient.getQuantity() % 10 <= 4) {
            if (ingredient.getUnitName2() != null) {
                sb.append(ingredient.getUnitName2());
            }
        } else if (ingredient.getUnitNameX() != null) {
            sb.append(ingredient.getUnitNameX());
        }
        return sb.toString();
    }

    private void changeMealPlanContent() {
        SelectRecipeKeeper srk = SelectRecipeKeeper.getInstance();
        // A recipe id above 0 in the keeper is the entry being replaced, so it is removed from
        // that plan slot and the id reset to -1 before the new entry is added.
        if (srk.getRecipeId() > 0) {
            storage.removePlanRecipe(srk.getPlanId(), srk.getRecipeId(), srk.getDay(), srk.getMeal());
            srk.setRecipeId(-1);
        }
        // The new entry uses the keeper's plan, day and meal, with the current multiplier of
        // chosen portions over recipe portions.
        planRecipeId = (int) storage.addSelectedRecipeByParams(recipe.get_id(), srk.getPlanId(), srk.getDay(), srk.getMeal(),
                ((float) selectedPortionsCount / recipe.getPortions()));
        planRecipe = storage.getPlanRecipeById(planRecipeId);
        RecipeStatCollector.getInstance().addUse(recipe.get_id());
        requestSync(0);
        // RESULT_OK tells the caller the slot changed; finish does not stop this method, so the
        // keeper's pending flag is still cleared after it.
        setResult(RESULT_OK, new Intent());
        finish();
        srk.setContain(false);
    }

    private void confirmReportRecipe() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.report_broken_message))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.report_broken_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reportRecipe();
                            }
                        }).create().show();
    }

    private void reportRecipe() {
        // The recipe is marked broken locally before the feedback request is sent.
        storage.insertBrokenRecipe(recipe.get_id());
        String email = getString(R.string.default_email);
        String body = "Broken recipe report: id " + recipe.get_id() + " name " + recipe.getName();
        FeedbackTask task = new FeedbackTask(this) {
            @Override
            protected void onPostExecute(Integer integer) {
                closeProgressDialog();
                // Result 0 shows a success toast, 1 an error toast and any other value none; every
                // outcome then opens the in-app view.
                switch (integer) {
                    case 0:
                        Toast.makeText(RecipeWebActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(RecipeWebActivity.this, R.string.feedback_error, Toast.LENGTH_SHORT).show();
                        break;
                }
                openAppView();
            }

            @Override
            protected void onPreExecute() {
                createAndShowProgressDialog();
            }
        };
        task.runTask(new FeedbackJson(body, "Broken Recipe", email));
    }

    private void configureAddRecipeToCurrentPlanDialog() {
        Calendar calendar = Calendar.getInstance();
        // day index with Monday as 0
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        // Calendar counts Sunday as 1, so Sunday gives -1 and wraps to 6, while Monday gives 0.
        if (day < 0) day += 7;
        // A new dialog is built for each tap, with the day preset to today and the meal preset to
        // this screen's meal, which is -1 when none was passed.
        addRecipeToPlanDialog = new RecipePositionSpinnerDialog(this,
                getString(R.string.dialog_add_recipe_to_current_plan_message),
                getString(R.string.dialog_add_recipe_to_current_plan_add),
                day, meal, RecipePositionDialog.NONE, RecipePositionDialog.NONE, this);
    }

    private void addRemoveRecipeFromFavourites() {
        // Removing only deletes the favourite. Adding also likes the recipe once, if not already
        // liked, through a network task and a local count increase.
        if (recipeFavourite) {
            storage.removeFavouriteRecipeById(recipe.get_id());
            Toast.makeText(getApplicationContext(), getString(R.string.recipe_activity_removed_to_favourites), Toast.LENGTH_SHORT).show();
        } else {
            storage.addFavouriteRecipeByRecipeId(recipe.get_id());
            Toast.makeText(getApplicationContext(), getString(R.string.recipe_activity_added_to_favourites), Toast.LENGTH_SHORT).show();

            if (!recipeLiked) {
                new LikeRecipeTask(this).runTask(recipe.get_id());
                recipeLiked = true;
                recipe.setLikes(recipe.getLikes() + 1);
                updateRecipeLikes();
            }
        }
        // Result code 5 is set on every toggle before the flag is flipped and a sync is requested.
        setResult(5);
        recipeFavourite ^= true;
        requestSync(0);
    }


    private void handleDislikeImage() {
        View widgets = findViewById(R.id.window_recipe_widgets);

        // If the recipe was not disliked, one dislikeRecipe call lowers the count, and a second
        // one runs when it was liked, so likes 10 with a like becomes 8. If it was disliked, one
        // likeRecipe call with revert true raises the count by 1.
        if (!recipeDisliked) {
            dislikeRecipe(false);
            recipeDisliked = true;

            if (recipeLiked) {
                dislikeRecipe(false);
                recipeLiked = false;
                SVGImageUtil.setSVGImage(getResources(), widgets, R.id.window_recipe_like_image, R.raw.ic_like);
            }
            updateRecipeLikes();
            SVGImageUtil.setSVGImage(getResources(), widgets, R.id.window_recipe_dislike_image, R.raw.ic_like_no_up);
        } else {
            likeRecipe(true);
            recipeDisliked = false;
            updateRecipeLikes();
            SVGImageUtil.setSVGImage(getResources(), widgets, R.id.window_recipe_dislike_image, R.raw.ic_like_no);
        }
    }

    private void handleLikeImage() {
        View widgets = findViewById(R.id.window_recipe_widgets);

        // Mirror of the dislike handler: a first like adds 1, plus 1 more when a dislike is being
        // dropped, so likes 10 with a dislike becomes 12. Un-liking subtracts 1 through
        // dislikeRecipe with revert true.
        if (!recipeLiked) {
            likeRecipe(false);
            recipeLiked = true;

            if (recipeDisliked) {
                likeRecipe(false);
                recipeDisliked = false;
                SVGImageUtil.setSVGImage(getResources(), widgets, R.id.window_recipe_dislike_image, R.raw.ic_like_no);
            }
            updateRecipeLikes();
            SVGImageUtil.setSVGImage(getResources(), widgets, R.id.window_recipe_like_image, R.raw.ic_like_up);
        } else {
            dislikeRecipe(true);
            recipeLiked = false;
            updateRecipeLikes();
            SVGImageUtil.setSVGImage(getResources(), widgets, R.id.window_recipe_like_image, R.raw.ic_like);
        }
    }

    private void likeRecipe(boolean revert) {
        // Sends the like to the server, raises the local count by 1, stores the new count and
        // passes revert on to the liked flag update in storage.
        new LikeRecipeTask(this).runTask(recipe.get_id());
        recipe.setLikes(recipe.getLikes() + 1);
        storage.updateRecipeLikes(recipe.get_id(), recipe.getLikes());
        storage.updateRecipeLiked(recipe.get_id(), revert);
    }

    private void dislikeRecipe(boolean revert) {
        // Sends the dislike to the server, lowers the local count by 1, stores the new count and
        // passes revert on to the disliked flag update in storage.
        new DislikeRecipeTask(this).runTask(recipe.get_id());
        recipe.setLikes(recipe.getLikes() - 1);
        storage.updateRecipeLikes(recipe.get_id(), recipe.getLikes());
        storage.updateRecipeDisliked(recipe.get_id(), revert);
    }

    private void openInBrowser() {
        // Opens the source URL in an outside app, only if one can take the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(recipe.getSource()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void createNewMealPlanWithDefaultName() {
        Plan plan = new Plan();
        String newPlanName = getString(R.string.recipe_activity_default_plan_name);
        // If the default name is taken, numbered names are tried from 2 upwards until one is free,
        // e.g. with the base name and "base 2" taken the plan gets "base 3".
        int i = 2;
        if (storage.findLastMealPlanByExactlyName(newPlanName) != null) {
            while (storage.findLastMealPlanByExactlyName(newPlanName + " " + String.valueOf(i)) != null) {
                i++;
            }
            newPlanName = newPlanName + " " + String.valueOf(i);
        }
        plan.setName(newPlanName);
        plan.setUserId(storage.getCurrentUser().get_id());
        plan.setOriginalPlanId(-1);
        // The plan's id is read after insertPlan to make it a favourite and the current plan.
        storage.insertPlan(plan);
        storage.addFavouriteMealPlanById(plan.get_id());
        storage.setCurrentMealPlan(this, plan.get_id(), plan.getName(), 0, false);
    }

    private void addRecipeToMealPlan(int dayOfWeek, int meal) {
        // A current plan id of 0 means no current plan, so a default-named plan is created first
        // behind a progress dialog.
        if (storage.getCurrentUser().getCurrentPlanId() == 0) {
            createAndShowProgressDialog();
            createNewMealPlanWithDefaultName();
        }
        try {
            // Any exception from storing the entry shows a connection error, closes the progress
            // dialog and returns with planRecipe unchanged.
            planRecipeId = (int) storage.addSelectedRecipeByParams(recipe.get_id(), storage.getCurrentUser().getCurrentPlanId(), dayOfWeek, meal,
                    ((float) selectedPortionsCount / recipe.getPortions()));
        } catch (Exception ex) {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
            closeProgressDialog();
            return;
        }
        planRecipe = storage.getPlanRecipeById(planRecipeId);
        RecipeStatCollector.getInstance().addUse(recipe.get_id());
        closeProgressDialog();
        Toast.makeText(this, getString(R.string.recipe_added_to_plan), Toast.LENGTH_LONG).show();
        // Result code 1 is set, but the activity stays open.
        setResult(1, new Intent());
    }

    private void openAppView() {
        // With no request code a new in-app recipe activity is started, with nulls for unset plan
        // entry and meal. Otherwise the recipe, any set ids and the request code go back in a
        // result with code 3 and this activity finishes.
        if (requestCode == -1) {
            startRecipeActivity(recipe, planRecipeId != -1 ? planRecipeId : null, meal != -1 ? meal : null, null, RECIPE_ACTIVITY_INAPP);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("me.midafen.mealplan.common.RECIPE_OBJECT", recipe);
            if (planRecipeId != -1) resultIntent.putExtra("me.midafen.mealplan.common.PLAN_RECIPE_ID", planRecipeId);
            if (meal != -1) resultIntent.putExtra("me.midafen.mealplan.common.MEAL_TYPE", meal);
            resultIntent.putExtra("me.midafen.mealplan.common.REQUEST_CODE", requestCode);
            setResult(3, resultIntent);
            finish();
        }
    }

    @Override
    protected void updateToolbar() {
        configureHomeButton(true);
    }

    @Override
    protected String tipActivityId() {
        // Tip state is stored under this id.
        return "RecipeActivity";
    }

    @Override
    protected TipActivity.TipInfo[] tipsList() {
        // A single tip for adding the recipe, placed by the recipe top and right dimension
        // offsets.
        return new TipInfo[]{
                new TipInfo(0,
                        getResources().getDimensionPixelOffset(R.dimen.tip_recipe_top),
                        getResources().getDimensionPixelOffset(R.dimen.tip_recipe_right),
                        0, getString(R.string.tip_add_recipe), true, true)
        };
    }

    @Override
    protected int getSelectedMenuItemId() {
        // -1 means no navigation menu item is marked as selected.
        return -1;
    }

    @Override
    public void onRecipePositionDialogSelect(RecipePositionDialog dialog, int dayOfWeek, int meal) {
        // The dialog is dismissed and cleared before the entry is added; a new one is built on the
        // next tap of the add button.
        addRecipeToPlanDialog.dismiss();
        addRecipeToPlanDialog = null;
        addRecipeToMealPlan(dayOfWeek, meal);
    }

    @Override
    public void onRecipePositionDialogCancel(RecipePositionDialog dialog) {
        // Cancelling only closes and clears the dialog; no entry is added.
        addRecipeToPlanDialog.dismiss();
        addRecipeToPlanDialog = null;
    }

    @Override
    protected void updateActivityInfo(Bundle extras) {
    }

    private void sendLoadStat(int successful) {
        // Code 0 means the page completed, 1 a load error, 2 leaving before completion; unreached
        // milestone times are sent as 0.
        LoadStatJson loadStat = new LoadStatJson(recipe.get_id(), page25PercentTime, pageCompleteTime, successful);
        RecipeLoadStatTask task = new RecipeLoadStatTask(this);
        task.runTask(loadStat);
    }
}
