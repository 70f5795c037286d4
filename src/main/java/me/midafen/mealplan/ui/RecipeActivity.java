/*
 * Shows one recipe screen. It loads the recipe, and an optional plan entry, by id on a background
 * thread, then fills the header, nutrition, ingredient and step lists, comments and toolbar, and
 * routes most taps through one click switch. The ingredient and step loaders run as separate
 * tasks, and their two completion flags together decide when the shared progress dialog closes.
 * The ingredient loader must finish before the portion spinner or any rescaling runs, because both
 * read the adapter it creates. Portion changes rescale the ingredients and may write a multiplier
 * back to the plan entry; an optional buy-selection map is saved to storage on back or when the
 * recipe is added to a plan. Likes, comments and sharing go out through network tasks and share
 * intents, and a local broadcast reloads the screen from the current intent extras.
 */
package me.midafen.mealplan.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.plus.PlusShare;
import com.vk.sdk.VKSdk;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.CommonUtil;
import me.midafen.mealplan.common.FeatureUnlockHelper;
import me.midafen.mealplan.common.ImageUtil;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.RecipeStatCollector;
import me.midafen.mealplan.common.SVGImageUtil;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.db.entity.system.Plan;
import me.midafen.mealplan.db.entity.system.PlanRecipe;
import me.midafen.mealplan.db.entity.system.Recipe;
import me.midafen.mealplan.db.entity.system.SelectedBuyItem;
import me.midafen.mealplan.db.entity.system.Step;
import me.midafen.mealplan.db.entity.ui.CommentSummary;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;
import me.midafen.mealplan.db.entity.ui.RecipeSummary;
import me.midafen.mealplan.db.entity.user.User;
import me.midafen.mealplan.http.DislikeRecipeTask;
import me.midafen.mealplan.http.GetRecipeCommentsTask;
import me.midafen.mealplan.http.LikeRecipeTask;
import me.midafen.mealplan.http.SendCommentTask;
import me.midafen.mealplan.http.json.CommentJson;
import me.midafen.mealplan.ui.adapter.CommentListAdapter;
import me.midafen.mealplan.ui.adapter.IngredientListAdapter;
import me.midafen.mealplan.ui.adapter.StepListAdapter;
import me.midafen.mealplan.ui.custom.CustomHighlightSpinner;
import me.midafen.mealplan.ui.custom.ListLinearLayout;

/**
 * The activity is its own click, editor-action and position-dialog listener, so every dialog it
 * builds routes its buttons back into onClick or the two position callbacks.
 */
public class RecipeActivity extends TipActivity implements OnClickListener, OnEditorActionListener, RecipePositionDialog.Listener {
	
	/**
	 * Highest portion count picked straight from the spinner. Spinner position 20 is the entry
	 * that opens the custom portion dialog instead.
	 */
	private static final int MAX_RECIPE_PORTIONS = 20;
	
	/**
	 * Reset to null on every restore and reloaded on a background thread. Most methods use it
	 * without a null check, so they must only run after the load callback has confirmed it is
	 * non-null.
	 */
	private Recipe recipe;
	/**
	 * Filled by the ingredient loader's background step and handed to the recipe and the adapter
	 * when that loader posts back.
	 */
	List<IngredientSummary> ingredients;
	/**
	 * -1 means the screen was not opened for a result; openOriginalView then starts a new activity
	 * instead of returning data to the caller.
	 */
	private int requestCode = -1;
	/**
	 * -1 when the recipe is not shown from a plan entry. Only values above zero show the cooked
	 * button.
	 */
	private int planRecipeId = -1;
	/**
	 * -1 when no meal type was passed. Otherwise it is given to the add-to-plan dialog and written
	 * to saved state.
	 */
	private int meal = -1;
	/**
	 * When true, a non-empty price is shown as the price_hidden string. It is reset to false on
	 * each restore unless saved state or extras set it.
	 */
	private boolean priceHidden = false;
	/**
	 * When set, the next spinner selection event is swallowed and the flag is cleared, so exactly
	 * one selection passes without rescaling.
	 */
	private AtomicBoolean skipUpdate = new AtomicBoolean(false);
	/**
	 * Both flags are cleared by the loading timer and each is set by its own loader. Whichever
	 * loader finishes second closes the progress dialog.
	 */
	private AtomicBoolean ingredientsLoaded = new AtomicBoolean(false);
	private AtomicBoolean stepsLoaded = new AtomicBoolean(false);
	/**
	 * Display size in pixels, read once in onCreate. It sizes the header image and is passed to
	 * the step adapter and the image loader.
	 */
	private Point size = new Point();
	/**
	 * Cleared once leftover portions are applied, so the temporary count is shown without changing
	 * the plan entry's stored multiplier.
	 */
	private boolean writePlanMultiplierValues = true;

	private ListLinearLayout ingredientsView;
	private ListLinearLayout stepsView;
	private ListLinearLayout commentsView;
	/**
	 * These dialogs are built lazily on first use and reused afterwards, so their listeners are
	 * wired only once.
	 */
	private Dialog shareDialog;
	private Dialog commentDeniedDialog;
	private Dialog caloriesDialog;
	private Dialog portionCountDialog;
	private TextView sourceTextView;
	
	private CommentListAdapter commentListAdapter;
	/**
	 * Replaced by a new instance on every portion change. Later readers (kitchen view, plan
	 * adding, buy toggling) therefore always see the latest scaling.
	 */
	private IngredientListAdapter ingredientListAdapter;
	private StepListAdapter stepListAdapter;
	private SettingsWrapper settings;
	/**
	 * Created fresh each time the add button is used outside selection mode, and set to null again
	 * by both position dialog callbacks.
	 */
	private RecipePositionDialog addRecipeToPlanDialog;
	/**
	 * Plan entry for planRecipeId. It is loaded with the recipe, read again in the spinner setup,
	 * and replaced after the recipe is added to a plan.
	 */
	private PlanRecipe planRecipe;
	/**
	 * null means buy-selection mode is off; an empty map means the mode is on with nothing chosen
	 * yet. saveSelectedBuyItems writes its values to storage.
	 */
	Map<String, SelectedBuyItem> selectedBuyItems;
	private TextView selectBuyItemTextView;
	/**
	 * Mirrors a shared preference, so the buy-selection hint toast is shown at most once across
	 * launches.
	 */
	private boolean toastHintShown;
	/**
	 * Reloads the screen from the activity's current intent extras whenever the app-wide update
	 * broadcast arrives. It is registered in onCreate and unregistered in onDestroy.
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

		// The display size must be known before any loader runs, since the header image and the
		// step adapter read it.
		getWindowManager().getDefaultDisplay().getSize(size);

		toastHintShown = getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", MODE_PRIVATE)
				.getBoolean("me.midafen.mealplan.common.RECIPE_TOAST_HINT_SHOWN", false);

		setContentView(R.layout.activity_recipe);

		settings = SettingsWrapper.getInstance(this);

		// Ads load only when the licence says to show them; otherwise the whole ad wrapper is
		// removed from the layout.
		if (LicenseKeeper.getInstance(getApplicationContext()).showAd()) {
			initAdMob();
		}
		else {
			findViewById(R.id.adViewWrapper).setVisibility(View.GONE);
		}

		// Registered before the first load starts, so an update broadcast that arrives during
		// loading still reaches updateActivityInfo.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("me.midafen.mealplan.common.UPDATE_ALL"));

		// Starting the timer before the load means a slow load brings up the progress dialog after
		// half a second.
		initLoadingTimer();
		// Saved state is consulted only on this path. The callback runs on the main thread once
		// the recipe lookup is done, and a null recipe ends the screen before any widget is
		// touched.
		restoreInstanceState(savedInstanceState, getIntent().getExtras(), new Runnable() {
			@Override
			public void run() {
				initDrawer(getString(R.string.recipe_title));
				if (recipe == null) {
					notifyRecipeFailure();
					return;
				}
				initWidgets();
				updateToolbar();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Asks the base class to offer its rate-or-share prompt; the value 30000 is passed through
		// unchanged.
		showRateOrShareIfRequired(30000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending popup posts are dropped here and in onPause, so the runnable never runs after
		// the screen has left the foreground.
		cookedPopupHandler.removeCallbacks(cookedPopupRunnable);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		cookedPopupHandler.removeCallbacks(cookedPopupRunnable);
	}

	/**
	 * The ad view stays hidden until its listener reports a loaded ad, so no empty ad frame is
	 * shown.
	 */
	private void initAdMob() {
		final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
		adView.loadAd(adRequest);
	}

	/**
	 * Clearing both flags first makes the delayed check judge the current load rather than an
	 * earlier one.
	 */
	private void initLoadingTimer() {
		stepsLoaded.set(false);
		ingredientsLoaded.set(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// After 500 ms the dialog is shown only if neither list has loaded and the dialog
				// still exists. notifyRecipeFailure sets it to null to block this path.
				if (!stepsLoaded.get() && !ingredientsLoaded.get() && serverProgressDialog != null) {
					serverProgressDialog.show();
				}
			}
		}, 500);
	}

	/**
	 * Resets the scroll position and comment text, then restores from the given extras alone,
	 * passed as both sources, so the extras decide which recipe loads. Unlike onCreate, the
	 * follow-up refreshes the toolbar buttons before the null check; those buttons read recipe
	 * only after testing it for null.
	 */
	@Override
	protected void updateActivityInfo(Bundle extras) {
		((ScrollView) findViewById(R.id.window_recipe_scroll_view)).scrollTo(0, 0);
		((EditText) findViewById(R.id.window_recipe_comment)).setText("");

		initLoadingTimer();
		restoreInstanceState(extras, extras, new Runnable() {
			@Override
			public void run() {
				initToolbarButtons();
				if (recipe == null) {
					notifyRecipeFailure();
					return;
				}
				initWidgets();
			}
		});
	}
	
	@Override
	protected void updateToolbar(){
		configureHomeButton(true);
	}
	
	/**
	 * Collects ids from saved state and extras, loads the recipe and plan entry on a background
	 * thread, then runs executeAfter. For the plan entry id and meal type, extras are read second
	 * and so win. For recipe id, hidden price and request code, saved state wins through else-if;
	 * for example, saved RECIPE_ID 5 with extras RECIPE_ID 9 loads recipe 5. The request code is
	 * not reset, so it keeps its earlier value when neither source has it.
	 */
	@SuppressWarnings("unchecked")
	private void restoreInstanceState(Bundle savedInstanceState, Bundle intentExtras, final Runnable executeAfter) {
		// Clearing these first means a restore with no ids leaves recipe null, which leads to the
		// failure path.
		recipe = null;
		planRecipeId = -1;
		meal = -1;

		if ((savedInstanceState != null) && savedInstanceState.containsKey("me.midafen.mealplan.common.PLAN_RECIPE_ID")) {
			planRecipeId = savedInstanceState.getInt("me.midafen.mealplan.common.PLAN_RECIPE_ID");
		}
		if ((intentExtras != null) && (intentExtras.containsKey("me.midafen.mealplan.common.PLAN_RECIPE_ID"))) {
			planRecipeId = intentExtras.getInt("me.midafen.mealplan.common.PLAN_RECIPE_ID");
		}

		if ((savedInstanceState != null) && savedInstanceState.containsKey("me.midafen.mealplan.common.MEAL_TYPE")) {
			meal = savedInstanceState.getInt("me.midafen.mealplan.common.MEAL_TYPE");
		}
		if ((intentExtras != null) && (intentExtras.containsKey("me.midafen.mealplan.common.MEAL_TYPE"))) {
			meal = intentExtras.getInt("me.midafen.mealplan.common.MEAL_TYPE");
		}

		int recipeId = -1;
		if ((savedInstanceState != null) && savedInstanceState.containsKey("me.midafen.mealplan.common.RECIPE_ID")) {
			recipeId = savedInstanceState.getInt("me.midafen.mealplan.common.RECIPE_ID");
		}
		else if ((intentExtras != null) && (intentExtras.containsKey("me.midafen.mealplan.common.RECIPE_ID"))) {
			recipeId = intentExtras.getInt("me.midafen.mealplan.common.RECIPE_ID");
		}

		if ((savedInstanceState != null) && savedInstanceState.containsKey("me.midafen.mealplan.common.RECIPE_HIDE_PRICE")) {
			priceHidden = savedInstanceState.getBoolean("me.midafen.mealplan.common.RECIPE_HIDE_PRICE");
		}
		else if ((intentExtras != null) && (intentExtras.containsKey("me.midafen.mealplan.common.RECIPE_HIDE_PRICE"))) {
			priceHidden = intentExtras.getBoolean("me.midafen.mealplan.common.RECIPE_HIDE_PRICE");
		}
		else {
			priceHidden = false;
		}

		if ((savedInstanceState != null) && savedInstanceState.containsKey("me.midafen.mealplan.common.REQUEST_CODE")) {
			requestCode = savedInstanceState.getInt("me.midafen.mealplan.common.REQUEST_CODE");
		}
		else if ((intentExtras != null) && (intentExtras.containsKey("me.midafen.mealplan.common.REQUEST_CODE"))) {
			requestCode = intentExtras.getInt("me.midafen.mealplan.common.REQUEST_CODE");
		}

		// With no recipe id, the callback runs at once on the caller's thread with recipe still
		// null.
		if (recipeId != -1) {
			final int recipeId_ = recipeId;
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					// Both storage reads run off the main thread. The plan entry is fetched only
					// when a plan entry id was found.
					recipe = storage.getRecipeById(recipeId_);
					if (planRecipeId != -1) {
						planRecipe = storage.getPlanRecipeById(planRecipeId);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Object result) {
					// onPostExecute runs on the main thread, so the callback may touch views.
					executeAfter.run();
				}
			}.execute();
		}
		else {
			executeAfter.run();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only values that differ from their reset defaults are written. On restore, a missing key
		// falls back to the intent extras.
		if (recipe != null) {
			outState.putInt("me.midafen.mealplan.common.RECIPE_ID", recipe.get_id());
		}
		if (planRecipeId != -1) {
			outState.putInt("me.midafen.mealplan.common.PLAN_RECIPE_ID", planRecipeId);
		}
		if (priceHidden) {
			outState.putBoolean("me.midafen.mealplan.common.RECIPE_HIDE_PRICE", priceHidden);
		}
		if (meal != -1) {
			outState.putInt("me.midafen.mealplan.common.MEAL_TYPE", meal);
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Fills every static part of the screen from the loaded recipe and starts the ingredient, step
	 * and comment loaders, which finish later in any order. It must only run once recipe is
	 * non-null.
	 */
	private void initWidgets(){
		View contentView = findViewById(R.id.window_recipe_content);
		
		// header
		setTextViewContent(contentView, R.id.window_recipe_name, recipe.getName());
		
    	TextView photoView = (TextView) contentView.findViewById(R.id.window_recipe_photo);
    	TextView photoSourceView = (TextView) contentView.findViewById(R.id.window_recipe_photo_source);
    	// A blank image source hides both the photo label and its source line.
    	if ((recipe.getImageSource() == null) || (recipe.getImageSource().trim().length() == 0)) {
    		photoView.setVisibility(View.GONE);
			photoSourceView.setVisibility(View.GONE);
    	}
    	else {
			photoView.setVisibility(View.VISIBLE);
			photoSourceView.setVisibility(View.VISIBLE);
			// Web addresses show only their host, in the accent colour, and become clickable. Any
			// other source text is shown in grey with no listener.
			if (recipe.getImageSource().startsWith("http://") || recipe.getImageSource().startsWith("https://")) {
				photoSourceView.setText(" " + CommonUtil.getHost(recipe.getImageSource()));
				photoSourceView.setTextColor(getResources().getColor(R.color.colorAccent));
				photoSourceView.setOnClickListener(this);
			}
			else {
				photoSourceView.setText(" " + recipe.getImageSource());
				photoSourceView.setTextColor(getResources().getColor(R.color.gray_text_light));
			}
    	}
        
        // A total time of zero or less hides the time label.
        if (recipe.getTotalTime() > 0) {
			contentView.findViewById(R.id.recipe_time).setVisibility(View.VISIBLE);
        	setTextViewContent(contentView,
					R.id.recipe_time,
					CommonUtil.getHumanReadableTime(recipe.getTotalTime(), this));
		}
		else {
			contentView.findViewById(R.id.recipe_time).setVisibility(View.GONE);
		}

		sourceTextView = (TextView) findViewById(R.id.source_textView);
		updateSourceInfo();

		updateProLabelVisibility();

        updateAllergiesInfo();
        
		// footer
		updateRecipeLikes();
		SVGImageUtil.setSVGImage(getResources(), contentView, R.id.window_recipe_like_image, recipe.isLiked() ? R.raw.ic_like_up : R.raw.ic_like);
		SVGImageUtil.setSVGImage(getResources(), contentView, R.id.window_recipe_dislike_image, recipe.isDisliked() ? R.raw.ic_like_no_up : R.raw.ic_like_no);
		
		// header image
		initHeaderImage();
    	
    	// ingredients
		initIngredientList();
		
		// description
		if ((recipe.getDescription() != null) && (recipe.getDescription().length() > 0)) {
			findViewById(R.id.window_recipe_description).setVisibility(View.VISIBLE);
			setTextViewContent(contentView, R.id.window_recipe_description, recipe.getDescription());
		}
		else {
			findViewById(R.id.window_recipe_description).setVisibility(View.GONE);
		}
		
		// steps
		initStepList();
		
		// comments
		initCommentList(false);
		findViewById(R.id.window_recipe_show_all_comments).setOnClickListener(this);
		findViewById(R.id.window_recipe_hide_comments).setOnClickListener(this);
		
		findViewById(R.id.recipe_share).setOnClickListener(this);
		findViewById(R.id.recipe_add).setOnClickListener(this);
		findViewById(R.id.window_recipe_comment_enter).setOnClickListener(this);
		findViewById(R.id.window_recipe_like_image).setOnClickListener(this);
		findViewById(R.id.window_recipe_dislike_image).setOnClickListener(this);
		findViewById(R.id.activity_recipe_energy_button).setOnClickListener(this);
		findViewById(R.id.kitchen_view_button).setOnClickListener(this);

		// The temporary login user cannot type a comment: the field can no longer take focus, and
		// tapping it opens the sign-in prompt instead.
		User currentUser = storage.getCurrentUser();
		if (getString(R.string.login_temp_user).equals(currentUser.getUsername())) {
			findViewById(R.id.window_recipe_comment).setFocusable(false);
			findViewById(R.id.window_recipe_comment).setOnClickListener(this);
		}
		
		// nutritional info
		SVGImageUtil.setSVGImage(getResources(),contentView, R.id.activity_recipe_energy_icon, R.raw.ic_recipe_calories);
		// Weight and energy are shown per portion. Example: weight 600 over 2 portions gives 300;
		// with units setting 1 it becomes 300 / 28.35 with one decimal truncated, so 10.5.
		float weightGramms = recipe.getWeight() / (float)recipe.getPortions();
		String weight = String.valueOf((int)weightGramms);
		if (settings.getInt("me.midafen.mealplan.common.SETTINGS_UNITS", -1) == 1) {
			weight = String.valueOf(((int)(weightGramms / 28.35f * 10)) / 10f);
		}
		setTextViewContent(contentView, R.id.activity_recipe_weight, weight);
		// The label is grams only when the stored units value is 0 or absent; any other value
		// shows the ounce label.
		String weightUnitsLabel = getString(settings.getInt("me.midafen.mealplan.common.SETTINGS_UNITS", 0) == 0 ? R.string.unit_gram : R.string.unit_oz);
		setTextViewContent(contentView, R.id.activity_recipe_weight_label, weightUnitsLabel + "/");
		setTextViewContent(contentView, R.id.activity_recipe_energy, String.valueOf((int)(recipe.getEnergy() / (float)recipe.getPortions())));
		// An empty price leaves the label empty. Otherwise the price, or the hidden-price text
		// when priceHidden is set, is prefixed with a slash.
		String price = CommonUtil.getHumanReadablePrice(recipe.getMinPrice(), recipe.getMaxPrice(), this);
		if (price.length() > 0) {
			if (priceHidden) {
				price = getString(R.string.price_hidden);
			}
			price = "/" + price;
		}
		setTextViewContent(contentView, R.id.activity_recipe_price, price);

		selectBuyItemTextView = (TextView) findViewById(R.id.choose_what_to_buy);
		// The label shows buy_all while selection mode is on, that is, while the map is non-null.
		selectBuyItemTextView.setText(getString(selectedBuyItems == null ? R.string.choose_what_to_buy : R.string.buy_all));
		selectBuyItemTextView.setOnClickListener(this);

		// The cooked button appears only for a plan entry id above zero.
		findViewById(R.id.cooked_button).setVisibility(planRecipeId > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.cooked_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecipeCookedActivity.start(RecipeActivity.this, planRecipeId, recipe.get_id());
			}
		});
		cookedPopupView = findViewById(R.id.cooked_popup);
		SVGImageUtil.setSVGImage(getResources(), cookedPopupView, R.id.cooked_popup_close, R.raw.button_close);
		findViewById(R.id.cooked_popup_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cookedPopupView.clearAnimation();
				cookedPopupView.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.cooked_popup_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cookedPopupView.clearAnimation();
				cookedPopupView.setVisibility(View.GONE);
				RecipeCookedActivity.start(RecipeActivity.this, planRecipeId, recipe.get_id());
			}
		});

		// Cancels any popup post left over from an earlier fill, since the update broadcast can
		// rebuild the screen.
		cookedPopupHandler.removeCallbacks(cookedPopupRunnable);
	}

	/**
	 * Assigned in initWidgets. The runnable below reads it, so it must not run before the first
	 * fill.
	 */
	private View cookedPopupView;
	private Handler cookedPopupHandler = new Handler();
	/**
	 * Makes the cooked popup visible and slides it up from twice its own height below its place
	 * over one second. fillAfter keeps it at the end position, which is why both close buttons
	 * clear the animation before hiding it.
	 */
	private Runnable cookedPopupRunnable = new Runnable() {
		@Override
		public void run() {
			cookedPopupView.setVisibility(View.VISIBLE);
			TranslateAnimation uiAnimation = new TranslateAnimation(
					0, 0,
					2 * cookedPopupView.getHeight(), 0);
			uiAnimation.setDuration(1000);
			uiAnimation.setFillAfter(true);
			cookedPopupView.startAnimation(uiAnimation);
			trackEvent("Cooked popup is shown");
		}
	};

	/**
	 * Builds a "thanks to" line in which only the host is a clickable span. The host is kept in
	 * the view tag, where the span's click handler reads it to open a confirmation before the
	 * browser.
	 */
	private void updateSourceInfo() {
		final String source = recipe.getSource();
		if (TextUtils.isEmpty(source)) {
			sourceTextView.setVisibility(View.GONE);
		}
		else {
			sourceTextView.setVisibility(View.VISIBLE);
			// A link movement method is needed for the ClickableSpan to receive taps.
			sourceTextView.setMovementMethod(LinkMovementMethod.getInstance());
			final String host = CommonUtil.getHost(source);
			String template = getText(R.string.thanks_to_site) + " ";
			String text = template + host;
			SpannableString spannableString = new SpannableString(text);
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					makeSourceTransition((String) textView.getTag());
				}
			};
			// The span starts at the template's length and runs to the end of the text, so only
			// the host part reacts to taps.
			spannableString.setSpan(clickableSpan, template.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sourceTextView.setText(spannableString);
			sourceTextView.setTag(host);
		}
	}

	/**
	 * The host replaces every {host} placeholder in the message, but confirming opens the recipe's
	 * full source address, not just the host.
	 */
	private void makeSourceTransition(String host) {
		String text = getString(R.string.open_browser_and_go_to_recipe_description).replaceAll("\\{host\\}", host);
		new AlertDialog.Builder(this)
				.setMessage(text)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.go_to, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openSiteByUrl(recipe.getSource());
					}
				})
				.create().show();
	}

	/**
	 * Same confirmation flow for the photo source. The address opened comes from the two-argument
	 * getHost call on the image source.
	 */
	private void goToImageSource(String host) {
		String text = getString(R.string.open_browser_and_go_to_site).replaceAll("\\{host\\}", host);
		new AlertDialog.Builder(this)
				.setMessage(text)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.go_to, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openSiteByUrl(CommonUtil.getHost(recipe.getImageSource(), true));
					}
				})
				.create().show();
	}

	/**
	 * The viewer starts only when some activity can handle the address; otherwise nothing happens.
	 */
	private void openSiteByUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	/**
	 * Pro licences hide both pro badges; every other licence shows them.
	 */
	private void updateProLabelVisibility() {
		if (LicenseKeeper.getInstance(getApplicationContext()).isPro()) {
			findViewById(R.id.activity_recipe_pro_label).setVisibility(View.GONE);
			findViewById(R.id.kitchen_view_pro_label).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.activity_recipe_pro_label).setVisibility(View.VISIBLE);
			findViewById(R.id.kitchen_view_pro_label).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both labels are hidden first, so a rebuild starts from a clean state. Nothing is shown when
	 * the allergy setting is 0. The unverified label appears only when allergies are set and the
	 * recipe matches none of them.
	 */
	private void updateAllergiesInfo() {
		TextView allergiesView = (TextView) findViewById(R.id.allergies_textView);
		TextView unverifiedView = (TextView) findViewById(R.id.unverified_textView);
		allergiesView.setVisibility(View.GONE);
		unverifiedView.setVisibility(View.GONE);
		int allergies = SettingsWrapper.getInstance(this).getInt("me.midafen.mealplan.common.SETTINGS_ALLERGIES", 0);
		if (allergies > 0) {
			String allergiesText = CommonUtil.getAllergyString(allergies,
					recipe.isGluten(), recipe.isPeanut(),
					recipe.isMeat(), recipe.isPoultry(), recipe.isFish(),
					recipe.isDairy(), recipe.isEggs(), true, this);
			if (allergiesText.length() > 0) {
				allergiesView.setVisibility(View.VISIBLE);
				allergiesView.setText(allergiesText);
				allergiesView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showAllergiesHintDialog();
					}
				});
			}
			else if (recipe.isUnverified()) {
				unverifiedView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showAllergiesHintDialog() {
		// The purchase button is added only when the user has neither a pro licence nor the
		// allergy feature unlock.
		boolean proServices = LicenseKeeper.getInstance(this).isPro()
				|| FeatureUnlockHelper.getInstance().isFeatureUnlocked(FeatureUnlockHelper.ALLERGY, this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(proServices ? R.string.allergy_hint_recipe : R.string.allergy_pro_hint_recipe)
				.setNegativeButton(getString(R.string.dialog_purchase_info_close), null);
		if (!proServices) {
			builder.setPositiveButton(getString(R.string.purchase_title), new DialogInterface.OnClickListener() {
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
		View contentView = findViewById(R.id.window_recipe_content);
		setTextViewContent(contentView, R.id.window_recipe_likes, recipe.getLikes().toString());
	}
	
	private void initHeaderImage(){
		ImageView recipeImage = (ImageView) findViewById(R.id.window_recipe_image);
		// The image height is the smaller of 70% of screen width and half the screen height: on
		// 1080 x 1920 it is min(756, 960) = 756 px. The image loads only when the recipe has an
		// image id.
		recipeImage.getLayoutParams().height = (int)Math.min(size.x * 0.7f, size.y / 2f);
		if (recipe.getImageId() != null) {
			ImageUtil.setImageAsync(recipeImage, this, recipe.getImageId(), size.x, false);
		}
	}
	
	/**
	 * Fetches comments from the server, then shows either the first ten or all of them. With
	 * showLong false, the loop stops at ten or at the end of the list, whichever comes first, and
	 * more than ten comments brings up the show-all button. Otherwise show-all is hidden and the
	 * hide button appears whenever there is at least one comment.
	 */
	private void initCommentList(final boolean showLong) {
		commentsView = (ListLinearLayout) findViewById(R.id.window_recipe_comments);
		new GetRecipeCommentsTask() {
			@Override
			protected void onPostExecute(List<CommentSummary> comments) {
				// The result replaces the recipe's comment list, which the show-all and hide
				// handlers read later.
				recipe.setComments(comments);

				comments = recipe.getComments();
				List<CommentSummary> recipeComments = new LinkedList<>();

				for (int i = 0; i < (showLong ? comments.size() : 10); i++) {
					if ((recipe.getComments().size() <= i) && !showLong) {
						break;
					}
					recipeComments.add(recipe.getComments().get(i));
				}

				commentListAdapter = new CommentListAdapter(recipeComments, RecipeActivity.this);
				commentsView.updateAdapter(commentListAdapter);

				if ((recipe.getComments().size() > 10) && !showLong) {
					if (!showLong) {
						findViewById(R.id.window_recipe_show_all_comments).setVisibility(
								(recipe.getComments().size() > 0) ? View.VISIBLE : View.GONE);
						findViewById(R.id.window_recipe_hide_comments).setVisibility(View.GONE);
					}
					return;
				}
				findViewById(R.id.window_recipe_show_all_comments).setVisibility(View.GONE);
				findViewById(R.id.window_recipe_hide_comments).setVisibility(
						(recipe.getComments().size() > 0) ? View.VISIBLE : View.GONE);
			}
		}.runTask(recipe.get_id(), 20, 0);
	}
	
	/**
	 * Loads steps from storage on a background thread. On completion it marks steps as loaded,
	 * closes the progress dialog if ingredients are also in, and shows this screen's tip.
	 */
	private void initStepList() {
		new AsyncTask<Void, Void, List<Step>>() {
			@Override
			protected List<Step> doInBackground(Void[] params) {
				return storage.getStepsByRecipeId(recipe.get_id());
			}
			@Override
			protected void onPostExecute(List<Step> resultSet) {
				recipe.setSteps(resultSet);
				
				stepsView = (ListLinearLayout) findViewById(R.id.window_recipe_steps);
				
				stepListAdapter = new StepListAdapter(resultSet, RecipeActivity.this, size.x);
				stepsView.updateAdapter(stepListAdapter);
				stepsLoaded.set(true);
				// Any exception from dismiss is printed and ignored, so a failed dismiss does not
				// stop the tip from showing.
				if (serverProgressDialog.isShowing() && ingredientsLoaded.get()) {
					try {
						serverProgressDialog.dismiss();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				showTip();
			}
		}.execute();
	}
	
	/**
	 * Loads the ingredient list.
	 */
	private void initIngredientList() {
		// The background step also loads saved buy selections, but only for a plan entry marked as
		// manual; otherwise selectedBuyItems keeps whatever value it already held.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void[] params) {
				ingredients = storage.getIngredientsByRecipeId(recipe.get_id());
				if ((planRecipeId != -1) && (planRecipe != null) && planRecipe.isManualIngredients()) {
					selectedBuyItems = storage.getSelectedBuyItemsForPlanRecipe(planRecipeId);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void resultSet) {
				recipe.setIngredients(ingredients);

				ingredientsView = (ListLinearLayout)findViewById(R.id.window_recipe_ingredients);
				
				// The adapter starts at the recipe's own portion count; initIngredientSpinner then
				// rescales it to the default count.
				ingredientListAdapter = new IngredientListAdapter(ingredients, recipe.getPortions(), RecipeActivity.this);
				ingredientListAdapter.setSelectedBuyItems(selectedBuyItems);
				ingredientsView.updateAdapter(ingredientListAdapter);
				selectBuyItemTextView.setText(getString(selectedBuyItems == null
						? R.string.choose_what_to_buy : R.string.buy_all));
				
				// Spinner setup must come after the adapter is created, because
				// updateIngredientsData rescales from the current adapter.
				initIngredientSpinner();
				ingredientsLoaded.set(true);
				if (serverProgressDialog.isShowing() && stepsLoaded.get()) {
					try {
						serverProgressDialog.dismiss();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Picks the starting portion count in order, with the last match winning: the recipe's own
	 * count, then the people-count setting if enabled, then the plan entry's multiplier if above
	 * zero. Example: a 4-portion recipe with multiplier 0.5 starts at 2.
	 */
	private void initIngredientSpinner(){
		// True only until the first selection event, so the initial selection never opens the
		// portion dialog.
		final AtomicBoolean initSelect = new AtomicBoolean(true);
		if (planRecipeId >= -1) {
			// The plan entry is read again, so a multiplier written by an earlier portion change
			// is picked up.
			planRecipe = storage.getPlanRecipeById(planRecipeId);
		}
		int defaultPortionCount = recipe.getPortions();
		if (settings.getBoolean("me.midafen.mealplan.common.PEOPLE_COUNT_ENABLE", false)) {
			defaultPortionCount = settings.getInt("me.midafen.mealplan.common.PEOPLE_COUNT", 1);
		}
		if ((planRecipe != null) && (planRecipe.getMultiplier() > 0)) {
			defaultPortionCount = Math.round(recipe.getPortions() * planRecipe.getMultiplier());
		}

		final CustomHighlightSpinner portionSpinner = (CustomHighlightSpinner)findViewById(R.id.window_recipe_portion_spinner);
		portionSpinner.setArray(getResources().getStringArray(R.array.recipe_portion));
		// The recipe's own count is highlighted only when it falls within the directly selectable
		// range.
		if (recipe.getPortions() <= MAX_RECIPE_PORTIONS) {
			portionSpinner.highlightItem(recipe.getPortions() - 1);
		}
		// Counts 1 to 20 map to positions 0 to 19, and larger counts select position 20. Example:
		// a default of 25 selects position 20, but the data below is still rescaled to 25.
		portionSpinner.setSelection((defaultPortionCount <= MAX_RECIPE_PORTIONS) ? defaultPortionCount - 1 : MAX_RECIPE_PORTIONS);

		// Data is updated here directly rather than waiting for the selection event, which the
		// initSelect guard may hold back.
		updateIngredientsData(defaultPortionCount);
		updateCaloriesData(defaultPortionCount);

		AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (skipUpdate.get()) {
					skipUpdate.set(false);
					return;
				}

				// Positions 0 to 19 mean 1 to 20 portions. Position 20 opens the custom count
				// dialog, except on the first event, which comes from the initial setSelection and
				// would otherwise open the dialog as the screen loads.
				if (position < MAX_RECIPE_PORTIONS) {
					updateIngredientsData(position + 1);
					updateCaloriesData(position + 1);
				}
				else {
					if (!initSelect.get()) {
						if (portionCountDialog == null) {
							createPortionCountDialog();
						}
						portionCountDialog.show();
					}
				}
				initSelect.set(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// nothing to do here
			}
		};
		portionSpinner.setOnItemSelectedListener(listener);
		portionSpinner.setOnItemSelectedEvenIfUnchangedListener(listener);
	}

	/**
	 * Acts only for a plan entry scheduled today. It asks storage for this recipe in the same plan
	 * on today, tomorrow and the day after; with more than one match, the leftovers button appears
	 * and its tag holds the total portions. Example: a 4-portion recipe planned with multipliers
	 * 1.0 and 0.5 gives 4 + 2 = 6.
	 */
	private void checkForRepeatingRecipesInPlan() {
		if ((planRecipe == null) || (planRecipe.getDay() != CommonUtil.getWeekDayIndex(Calendar.getInstance()))) {
			return;
		}

		Calendar calendar = Calendar.getInstance();
		int today = CommonUtil.getWeekDayIndex(calendar);
		// Calendar.add moves the date forward one day at a time, so the week boundary is crossed
		// correctly before each index is taken.
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		int tomorrow = CommonUtil.getWeekDayIndex(calendar);
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		int dayAfter = CommonUtil.getWeekDayIndex(calendar);

		List<PlanRecipe> planRecipes = storage.selectRecipesInPlanForDays(planRecipe.getPlanId(),
				planRecipe.getRecipeId(), today, tomorrow, dayAfter);
		if ((planRecipes != null) && (planRecipes.size() > 1)) {
			int portionCount = 0;
			for (PlanRecipe planRecipe : planRecipes) {
				portionCount += Math.round(recipe.getPortions() * planRecipe.getMultiplier());
			}
			Button leftoversButton = (Button) findViewById(R.id.leftovers_button);
			leftoversButton.setVisibility(View.VISIBLE);
			leftoversButton.setTag(portionCount);
			leftoversButton.setOnClickListener(this);
		}
	}

	/**
	 * Built once. OK, Cancel and the keyboard done action all lead back to this activity's
	 * handlers.
	 */
	private void createPortionCountDialog() {
		portionCountDialog = new Dialog(this);
		portionCountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		portionCountDialog.setContentView(R.layout.dialog_recipe_portion_count);
		portionCountDialog.findViewById(R.id.recipe_portion_count_ok).setOnClickListener(this);
		portionCountDialog.findViewById(R.id.recipe_portion_count_cancel).setOnClickListener(this);
		((EditText)portionCountDialog.findViewById(R.id.recipe_portion_count)).setOnEditorActionListener(this);
	}

	/**
	 * Rescales from the current adapter, swaps in a new adapter at the new count, then stores
	 * portions divided by recipe portions as the plan multiplier unless leftovers mode is on.
	 * Example: 6 portions of a 4-portion recipe store 1.5; the float cast avoids integer division.
	 * An adapter must already exist when this runs.
	 */
	private void updateIngredientsData(Integer portions) {
		List<IngredientSummary> rawIngredients = ingredientListAdapter.getChangedRecipePortionCount(portions);
		ingredientListAdapter = new IngredientListAdapter(rawIngredients, portions, RecipeActivity.this);
		ingredientsView.updateAdapter(ingredientListAdapter);

		if ((planRecipe != null) && writePlanMultiplierValues) {
			storage.updatePlanRecipeMultiplier(planRecipe.get_id(),
					portions / (float)recipe.getPortions());
		}
		// The multiplier and buy selections are set on the new adapter, which is pushed to the
		// view again so both take effect.
		ingredientListAdapter.setMultiplier(portions / (float) recipe.getPortions());
		ingredientListAdapter.setSelectedBuyItems(selectedBuyItems);
		ingredientsView.updateAdapter(ingredientListAdapter);
	}

	/**
	 * Shows per-portion weight and energy from the recipe totals, with the weight truncated to one
	 * decimal. Example: 600 g over 2 portions shows 300.0, or 10.5 with units setting 1.
	 */
	private void updateCaloriesData(int portionCount) {
		View contentView = findViewById(R.id.window_recipe_content);
		int energy = (int)(recipe.getEnergy() / (float)recipe.getPortions());
		final float weightGramms = recipe.getWeight() / (float)recipe.getPortions();
		float weight = weightGramms;
		if (settings.getInt("me.midafen.mealplan.common.SETTINGS_UNITS", -1) == 1) {
			weight = weightGramms / 28.35f;
		}
		setTextViewContent(contentView, R.id.activity_recipe_weight, String.valueOf(((int)(weight * 10)) / 10f));
		setTextViewContent(contentView, R.id.activity_recipe_energy, String.valueOf(energy));
	}

	private void setTextViewContent(View parent, Integer id, String text) {
		TextView view = (TextView)parent.findViewById(id);
		view.setText(text);
	}

	/**
	 * This can run while recipe is still null, so the add icon falls back to the unselected image
	 * in that case.
	 */
	@Override
	protected void initToolbarButtons() {
		setToolBarSVGImage(R.id.recipe_more, R.raw.ic_more_gray);
		findViewById(R.id.recipe_more).setOnClickListener(this);
		super.setToolBarSVGImage(R.id.recipe_share, R.raw.ic_actionbar_share);
		if (recipe != null && recipe.isSelect()) {
			super.setToolBarSVGImage(R.id.recipe_add, R.raw.button_recipe_selected);
		} else {
			super.setToolBarSVGImage(R.id.recipe_add, R.raw.button_recipe_can_select);
		}
	}

	/**
	 * With selection mode on and no plan entry, a non-empty selection asks for confirmation and
	 * only the positive button closes the screen; an empty selection closes directly. With a plan
	 * entry, the selection state, including mode off, is saved before closing.
	 */
	@Override
	public void onBackPressed() {
		if (selectedBuyItems != null) {
			if (planRecipe == null) {
				if (selectedBuyItems.size() > 0) {
					new AlertDialog.Builder(this)
							.setMessage(R.string.choose_buy_warning)
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.close_anyway, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Calls the base implementation directly so this check does
									// not run a second time.
									RecipeActivity.super.onBackPressed();
								}
							})
							.show();
					return;
				}
			}
			else {
				saveSelectedBuyItems();
			}
		}
		else if (planRecipe != null) {
			saveSelectedBuyItems();
		}
		super.onBackPressed();
	}

	/**
	 * With selection mode off, it only clears the manual flag. With the mode on, it sets the flag,
	 * deletes the entry's old selections, then inserts each current one stamped with user, entry,
	 * recipe, day and meal, so repeated saves do not pile up duplicates.
	 */
	private void saveSelectedBuyItems() {
		if (planRecipe == null) {
			return;
		}
		if (selectedBuyItems == null) {
			planRecipe.setManualIngredients(false);
			storage.updatePlanRecipeManualIngredients(planRecipe.get_id(), false);
			return;
		}
		planRecipe.setManualIngredients(true);
		storage.updatePlanRecipeManualIngredients(planRecipe.get_id(), true);
		storage.removeSelectedBuyItemForPlanRecipe(planRecipe.get_id());
		int userId = storage.getCurrentUser().get_id();
		for (Map.Entry<String, SelectedBuyItem> entry : selectedBuyItems.entrySet()) {
			SelectedBuyItem selectedBuyItem = entry.getValue();
			selectedBuyItem.setUserId(userId);
			selectedBuyItem.setPlanRecipeId(planRecipe.get_id());
			selectedBuyItem.setRecipeId(planRecipe.getRecipeId());
			selectedBuyItem.setDay(planRecipe.getDay());
			selectedBuyItem.setMeal(planRecipe.getMeal());
			storage.insertSelectedBuyItem(selectedBuyItem);
		}
	}

	/**
	 * Handles taps from the main layout and from every dialog this activity builds, keyed by view
	 * id. Unknown ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each share button closes the chooser before starting its share path and logging the
		// event.
		case R.id.dialog_share_cancel:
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
		case R.id.dialog_share_google_plus:
			if ((shareDialog != null) && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			shareViaGooglePlus();
			trackEvent("Recipe shared via Google Plus");
			break;
		case R.id.dialog_share_vk:
			if ((shareDialog != null) && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			shareViaVK();
			trackEvent("Recipe shared via Vkontakte");
			break;
		case R.id.recipe_share:
			showChooseSocialNetworkDialog();
			break;
		case R.id.recipe_add:
			// In plan selection mode, the recipe toggles into the pending plan slot and the screen
			// closes; otherwise a fresh day and meal picker opens.
			if (SelectRecipeKeeper.getInstance().isContain()) {
				changeMealPlanContent();
			}
			else {
				configureAddRecipeToCurrentPlanDialog();
				addRecipeToPlanDialog.show();
			}
			break;
		case R.id.window_recipe_like_image:
			handleLikeImage();
			break;
		case R.id.window_recipe_dislike_image:
			handleDislikeImage();
			break;
		case R.id.dialog_comment_denied_cancel:
			if ((commentDeniedDialog != null) && commentDeniedDialog.isShowing()) {
				commentDeniedDialog.dismiss();
			}
			break;
		case R.id.dialog_comment_denied_sign_in:
			if ((commentDeniedDialog != null) && commentDeniedDialog.isShowing()) {
				commentDeniedDialog.dismiss();
			}
			// The recipe id is stored in preferences, a logout broadcast goes out, the login
			// screen opens with auto login blocked, and this screen finishes.
			getSharedPreferences("meal_plan", MODE_PRIVATE).edit().putInt("recipe_id", recipe.get_id()).commit();
			localBroadcastManager.sendBroadcast(new Intent("me.midafen.mealplan.common.LOGOUT"));
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("me.midafen.mealplan.common.PREVENT_AUTO_LOGIN", true);
			startActivity(intent);
			finish();
			break;
		case R.id.window_recipe_comment:
			showCommentDeniedDialog();
			break;
		case R.id.dialog_calories_done:
			if ((caloriesDialog != null) && caloriesDialog.isShowing()) {
				caloriesDialog.dismiss();
			}
			break;
		case R.id.activity_recipe_energy_button:
			// Nutrition details are for pro users only; everyone else is sent to the purchase
			// screen with a source label.
			if (LicenseKeeper.getInstance(getApplicationContext()).isPro()) {
				if (caloriesDialog == null) {
					createCaloriesDialog();
				}
				updateCaloriesDialogData();
				caloriesDialog.show();
			}
			else {
				openPurchaseProActivity("Purchased from nutrition");
			}
			break;
		case R.id.kitchen_view_button:
			openKitchenViewActivity();
			break;
		case R.id.window_recipe_comment_enter:
			sendComment();
			break;
		case R.id.window_recipe_show_all_comments:
			showAllComments();
			break;
		case R.id.window_recipe_hide_comments:
			hidePartOfComments();
			break;
		case R.id.recipe_portion_count_ok:
			updateIngredientDataByDialogValue();
			break;
		case R.id.recipe_portion_count_cancel:
			portionCountDialog.dismiss();
			break;
		case R.id.recipe_more:
			openPopupMenu();
			break;
		case R.id.window_recipe_photo_source:
			if (recipe.getImageSource() != null) {
				goToImageSource(CommonUtil.getHost(recipe.getImageSource()));
			}
			break;
		case R.id.choose_what_to_buy:
			// Toggles selection mode. Entering starts an empty map and shows the hint toast once
			// ever; leaving drops the map and every choice in it. The adapter is refreshed in both
			// cases.
			if (selectedBuyItems == null) {
				selectedBuyItems = new HashMap<>();
				selectBuyItemTextView.setText(getString(R.string.buy_all));
				if (!toastHintShown) {
					Toast.makeText(this, R.string.choose_buy_hint, Toast.LENGTH_SHORT).show();
					toastHintShown = true;
					getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", MODE_PRIVATE).edit()
							.putBoolean("me.midafen.mealplan.common.RECIPE_TOAST_HINT_SHOWN", true).commit();
				}
			}
			else {
				selectedBuyItems = null;
				selectBuyItemTextView.setText(getString(R.string.choose_what_to_buy));
			}
			ingredientListAdapter.setSelectedBuyItems(selectedBuyItems);
			ingredientsView.updateAdapter(ingredientListAdapter);
			break;
		case R.id.leftovers_button:
			// The tag is the total portion count set by checkForRepeatingRecipesInPlan. Confirming
			// shows that count without writing the plan multiplier and hides the spinner and the
			// button, so the count cannot be changed again on this screen.
			final Integer leftoverPortion = ((Integer) v.getTag());
			if (leftoverPortion != null) {
				new AlertDialog.Builder(this)
						.setMessage(getText(R.string.menu_contains_this_dish_more_than_once) + " " + leftoverPortion + " ?")
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.change, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								writePlanMultiplierValues = false;
								updateCaloriesData(leftoverPortion);
								updateIngredientsData(leftoverPortion);
								findViewById(R.id.window_recipe_portion_spinner).setVisibility(View.GONE);
								findViewById(R.id.leftovers_button).setVisibility(View.GONE);
								dialog.dismiss();
							}
						})
						.create().show();
			}
			break;
		default:
			return;
		}
	}

	/**
	 * The dialog is dismissed and dropped before the recipe is added, so the next tap builds a new
	 * one.
	 */
	@Override
	public void onRecipePositionDialogSelect(RecipePositionDialog dialog, int day, int meal) {
		addRecipeToPlanDialog.dismiss();
		addRecipeToPlanDialog = null;
		addRecipeToMealPlan(day, meal);
	}

	@Override
	public void onRecipePositionDialogCancel(RecipePositionDialog dialog) {
		addRecipeToPlanDialog.dismiss();
		addRecipeToPlanDialog = null;
	}

	/**
	 * The popup hides the in-app and report entries, shows the two web entries only when the
	 * recipe has a source, and labels the favourite entry by its current state. Every menu click
	 * is reported as handled.
	 */
	private void openPopupMenu() {
		PopupMenu popupMenu = new PopupMenu(this, getToolbar().findViewById(R.id.recipe_more));
		popupMenu.inflate(R.menu.recipe_menu);
		popupMenu.getMenu().findItem(R.id.open_inapp).setVisible(false);
		popupMenu.getMenu().findItem(R.id.report).setVisible(false);
		if ((recipe.getSource() != null) && (recipe.getSource().length() > 0)) {
			popupMenu.getMenu().findItem(R.id.open_web).setVisible(true);
			popupMenu.getMenu().findItem(R.id.open_browser).setVisible(true);
		}
		else {
			popupMenu.getMenu().findItem(R.id.open_web).setVisible(false);
			popupMenu.getMenu().findItem(R.id.open_browser).setVisible(false);
		}
		popupMenu.getMenu().findItem(R.id.favorite).setTitle(recipe.isFavourite()
				? R.string.recipe_menu_from_favorites : R.string.recipe_menu_to_favorites);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.open_web:
						openOriginalView();
						break;
					case R.id.open_browser:
						makeSourceTransition(CommonUtil.getHost(recipe.getSource()));
						break;
					case R.id.report_error:
						reportError();
						break;
					case R.id.favorite:
						addRemoveRecipeFromFavourites();
						break;
				}
				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * Without a request code, it opens the recipe's web view as a new activity. With one, it
	 * returns the recipe summary, ids and request code to the caller with result code 4 and
	 * closes.
	 */
	private void openOriginalView() {
		if (requestCode == -1) {
			// Ids still at -1 are passed as null.
			startRecipeActivity(new RecipeSummary(recipe),
					planRecipeId != -1 ? planRecipeId : null,
					meal != -1 ? meal : null,
					null,
					RECIPE_ACTIVITY_WEB);
		}
		else {
			Intent data = new Intent();
			data.putExtra("me.midafen.mealplan.common.RECIPE_OBJECT", new RecipeSummary(recipe));
			if (planRecipeId != -1) {
				data.putExtra("me.midafen.mealplan.common.PLAN_RECIPE_ID", planRecipeId);
			}
			if (meal != -1) {
				data.putExtra("me.midafen.mealplan.common.MEAL_TYPE", meal);
			}
			data.putExtra("me.midafen.mealplan.common.REQUEST_CODE", requestCode);
			setResult(4, data);
			finish();
		}
	}

	private void reportError() {
		ReportErrorActivity.start(this, recipe.get_id(), recipe.getName());
	}

	/**
	 * Opens the purchase screen class chosen by PurchaseActivityProvider, with the given source
	 * label as an extra.
	 */
	private void openPurchaseProActivity(String source) {
		Intent intent = new Intent(this, PurchaseActivityProvider.purchaseActivityClass(this));
		intent.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", source);
		startActivity(intent);
	}

	private void openKitchenViewActivity() {
		Intent intent = new Intent(this, KitchenViewActivity.class);
		intent.putExtra("me.midafen.mealplan.common.RECIPE_ID", recipe.get_id());
		// The current adapter multiplier is sent along with the recipe id, so the scaled amount
		// chosen here goes with it.
		intent.putExtra("me.midafen.mealplan.common.RECIPE_MULTIPLIER", ingredientListAdapter.getMultiplier());
		startActivity(intent);
	}

	/**
	 * When the user's current plan id is 0, a default-named plan is created first. The entry is
	 * then added with multiplier portions / recipe portions; for example, 6 of 4 gives 1.5. The
	 * new entry is read back so saveSelectedBuyItems can attach selections to it, and result code
	 * 1 is set for the caller.
	 */
	private void addRecipeToMealPlan(int day, int mealType) {
		if (storage.getCurrentUser().getCurrentPlanId() == 0) {
			createAndShowProgressDialog();
			createNewMealPlanWithDefaultName();
		}
		planRecipeId = (int) storage.addSelectedRecipeByParams(recipe.get_id(),
				storage.getCurrentUser().getCurrentPlanId(),
				day,
				mealType,
				ingredientListAdapter.getPortion() / (float) recipe.getPortions());
		planRecipe = storage.getPlanRecipeById(planRecipeId);
		saveSelectedBuyItems();
		RecipeStatCollector.getInstance().addUse(recipe.get_id());
		closeProgressDialog();
		Toast.makeText(this, getString(R.string.recipe_added_to_plan), Toast.LENGTH_LONG).show();
		setResult(1, new Intent());
	}

	/**
	 * Finds a free name by trying the default, then the default plus " 2", " 3" and so on, until
	 * storage has no plan with that exact name. The new plan is stored, marked as favourite and
	 * made current.
	 */
	private void createNewMealPlanWithDefaultName() {
		Plan plan = new Plan();
		String defaultName = getString(R.string.recipe_activity_default_plan_name);
		if (storage.findLastMealPlanByExactlyName(defaultName) != null) {
			int i = 2;
			while (true) {
				String candidate = defaultName + " " + String.valueOf(i++);
				if (storage.findLastMealPlanByExactlyName(candidate) == null) {
					defaultName = candidate;
					break;
				}
			}
		}
		plan.setName(defaultName);
		plan.setUserId(storage.getCurrentUser().get_id());
		plan.setOriginalPlanId(-1);
		storage.insertPlan(plan);
		storage.addFavouriteMealPlanById(plan.get_id());
		storage.setCurrentMealPlan(this, plan.get_id(), plan.getName(), 0, false);
	}

	/**
	 * Builds the share text with the app link included and starts the share intent for a result
	 * with request code 4.
	 */
	private void shareViaGooglePlus() {
		Intent shareIntent = new PlusShare.Builder(this)
				.setType("text/plain")
				.setText(getRecipeText(true))
				.setContentUrl(Uri.parse(getApplicationShareLink()))
				.getIntent();
		startActivityForResult(shareIntent, 4);
	}

	private void shareViaVK() {
		// Login is requested with the wall and photos scopes before the share dialog opens.
		VKSdk.login(this, "wall", "photos");
		new VKShareDialogBuilder()
				.setAttachmentLink(recipe.getName(), getRecipeLink())
				.setText(recipe.getName() + getString(R.string.share_recipe_created_in_app))
				.show(getFragmentManager(), "");
	}

	/**
	 * Web address of this recipe, built from its id and used by two of the share paths.
	 */
	private String getRecipeLink() {
		return "https://www.cookbook.example/recipe/?id=" + recipe.get_id();
	}

	/**
	 * Builds plain share text in this order: name, servings with the right word form for the
	 * count, description, ingredients (with amounts when the quantity is positive and a unit
	 * exists), numbered steps, share title, then optionally the app link and the source. It relies
	 * on the lists stored by both loaders.
	 */
	private String getRecipeText(boolean addLinks) {
		StringBuilder builder = new StringBuilder();
		builder.append(recipe.getName());
		builder.append(getString(R.string.share_recipe_created_in_app));
		builder.append("\n");
		builder.append(recipe.getPortions()).append(" ").append(CommonUtil.getWordForm(recipe.getPortions(),
				getString(R.string.servings_1), getString(R.string.servings_2), getString(R.string.servings_n)));
		builder.append("\n\n");
		builder.append(TextUtils.isEmpty(recipe.getDescription()) ? "" : recipe.getDescription()).append("\n\n");
		builder.append(getString(R.string.window_recipe_ingredients)).append("\n");
		for (IngredientSummary summary : recipe.getIngredients()) {
			builder.append(summary.getIngredientName());
			if ((summary.getQuantity() > 0) && (summary.getUnitName() != null)) {
				builder.append(" - ").append(getQuantityUnitValue(summary));
			}
			builder.append("\n");
		}
		builder.append("\n");
		for (Step step : recipe.getSteps()) {
			// Steps print as position + 1, so position 0 shows as 1.
			builder.append(getString(R.string.view_step_stage)).append(' ').append(step.getPosition() + 1).append("\n");
			builder.append(step.getDescription()).append("\n\n");
		}
		builder.append("\n").append(getString(R.string.recipe_share_title));
		if (addLinks) {
			builder.append("\n").append(getApplicationShareLink());
		}
		if ((recipe.getSource() != null) && (recipe.getSource().trim().length() > 0)) {
			builder.append("\n").append(getString(R.string.share_recipe_source)).append(" ").append(recipe.getSource());
		}
		return builder.toString();
	}

	/**
	 * Picks the unit word form from the quantity. Values ending in 0, or whose last two digits are
	 * 10 to 20, take the X form; values ending in 1 take form 1; values ending in 2 to 4 take form
	 * 2; anything else takes X. Examples: 12 gives X, 21 gives form 1, 3 gives form 2, 5 gives X.
	 */
	private String getQuantityUnitValue(IngredientSummary ingredient) {
		StringBuilder builder = new StringBuilder();
		if (ingredient.getQuantity() > 0) {
			builder.append(CommonUtil.getFormattedHumanReadableQuantity(ingredient.getQuantity(), ""));
		}
		if ((ingredient.getQuantity() % 10) == 0 || (ingredient.getQuantity() % 100 >= 10 && ingredient.getQuantity() % 100 < 21)) {
			builder.append(ingredient.getUnitNameX());
		}
		else if ((ingredient.getQuantity() % 10) == 1) {
			builder.append(ingredient.getUnitName1());
		}
		else if ((ingredient.getQuantity() > 0) && ((ingredient.getQuantity() % 10) <= 4)) {
			builder.append(ingredient.getUnitName2());
		}
		else {
			builder.append(ingredient.getUnitNameX());
		}
		return builder.toString();
	}

	private void shareViaFacebook() {
		// The SDK is initialised just before use. The dialog opens only when it reports that it
		// can show this link content; otherwise nothing happens.
		FacebookSdk.sdkInitialize(getApplicationContext());
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(getRecipeLink()))
				.setContentTitle(recipe.getName())
				.setContentDescription(getString(R.string.recipe_share_title))
				.setImageUrl(Uri.parse("https://webapp.cookbook.example:9443/images/engine?preferredWidth=200&preview=0&image=" + recipe.getImageId()))
				.build();
		ShareDialog shareDialog = new ShareDialog(this);
		if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
			shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
		}
	}

	/**
	 * Sends the share text through the system chooser, but only when some app accepts plain text.
	 */
	private void shareNative() {
		String shareText = getRecipeText(true);
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		sharingIntent.setType("text/plain");
		if (sharingIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(Intent.createChooser(sharingIntent, ""));
		}
	}

	/**
	 * Built once, with its five buttons routed to onClick and its network icons drawn from SVG
	 * resources.
	 */
	private void showChooseSocialNetworkDialog() {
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
			SVGImageUtil.setSVGImage(getResources(),
					shareView,
					R.id.dialog_share_facebook,
					R.raw.ic_facebook_share);
			SVGImageUtil.setSVGImage(getResources(),
					shareView,
					R.id.dialog_share_vk,
					R.raw.ic_vk_share);
			SVGImageUtil.setSVGImage(getResources(),
					shareView,
					R.id.dialog_share_google_plus,
					R.raw.ic_google_share);
		}
		shareDialog.show();
	}

	/**
	 * Toggles dislike. Setting it lowers the like count by one, and by one more when the recipe
	 * was liked, which also clears the like; clearing it raises the count by one. Example: 10
	 * likes while liked becomes 8.
	 */
	private void handleDislikeImage() {
		View contentView = findViewById(R.id.window_recipe_content);
		if (!recipe.isDisliked()) {
			dislikeRecipe(false);
			recipe.setDisliked(true);
			if (recipe.isLiked()) {
				dislikeRecipe(false);
				recipe.setLiked(false);
				SVGImageUtil.setSVGImage(getResources(), contentView, R.id.window_recipe_like_image, R.raw.ic_like);
			}
			updateRecipeLikes();
			SVGImageUtil.setSVGImage(getResources(), contentView, R.id.window_recipe_dislike_image, R.raw.ic_like_no_up);
		}
		else {
			likeRecipe(true);
			recipe.setDisliked(false);
			updateRecipeLikes();
			SVGImageUtil.setSVGImage(getResources(), contentView, R.id.window_recipe_dislike_image, R.raw.ic_like_no);
		}
	}

	/**
	 * Mirror of handleDislikeImage: a like adds one, plus one more when it replaces a dislike, and
	 * removing a like subtracts one. Example: 10 likes while disliked becomes 12.
	 */
	private void handleLikeImage() {
		View contentView = findViewById(R.id.window_recipe_content);
		if (!recipe.isLiked()) {
			likeRecipe(false);
			recipe.setLiked(true);
			if (recipe.isDisliked()) {
				likeRecipe(false);
				recipe.setDisliked(false);
				SVGImageUtil.setSVGImage(getResources(), contentView, R.id.window_recipe_dislike_image, R.raw.ic_like_no);
			}
			updateRecipeLikes();
			SVGImageUtil.setSVGImage(getResources(), contentView, R.id.window_recipe_like_image, R.raw.ic_like_up);
		}
		else {
			dislikeRecipe(true);
			recipe.setLiked(false);
			updateRecipeLikes();
			SVGImageUtil.setSVGImage(getResources(), contentView, R.id.window_recipe_like_image, R.raw.ic_like);
		}
	}

	/**
	 * Sends the like to the server, then changes the local count and stores both the count and a
	 * flag; the reverse argument is the flag value stored.
	 */
	private void likeRecipe(boolean reverse) {
		new LikeRecipeTask(this).runTask(recipe.get_id());
		recipe.setLikes(recipe.getLikes() + 1);
		storage.updateRecipeLikes(recipe.get_id(), recipe.getLikes());
		storage.updateRecipeLiked(recipe.get_id(), reverse);
	}

	/**
	 * Counterpart of likeRecipe: the count drops by one and reverse is stored as the disliked
	 * flag.
	 */
	private void dislikeRecipe(boolean reverse) {
		new DislikeRecipeTask(this).runTask(recipe.get_id());
		recipe.setLikes(recipe.getLikes() - 1);
		storage.updateRecipeLikes(recipe.get_id(), recipe.getLikes());
		storage.updateRecipeDisliked(recipe.get_id(), reverse);
	}
	
	/**
	 * Built once and reused. Its sign-in and cancel buttons route to onClick.
	 */
	private void showCommentDeniedDialog(){
		if (commentDeniedDialog == null) {
			commentDeniedDialog = new Dialog(this);
			commentDeniedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			commentDeniedDialog.setContentView(R.layout.dialog_comment_denied);
			commentDeniedDialog.findViewById(R.id.dialog_comment_denied_sign_in).setOnClickListener(this);
			commentDeniedDialog.findViewById(R.id.dialog_comment_denied_cancel).setOnClickListener(this);
		}
		commentDeniedDialog.show();
	}

	/**
	 * Every value is per portion, each total divided by the portion count: proteins of 30 over 4
	 * portions give 7.5 with the gram label. Weight here uses the gram label whatever the units
	 * setting.
	 */
	private void updateCaloriesDialogData() {
		String gram = getString(R.string.dialog_calories_g);
		setTextViewContent(caloriesDialog.findViewById(R.id.dialog_calories_content), R.id.dialog_calories_weight, (int)(recipe.getWeight() * 1.0f / recipe.getPortions()) + " " + gram);
		setTextViewContent(caloriesDialog.findViewById(R.id.dialog_calories_content), R.id.dialog_calories_value, String.valueOf((int)(recipe.getEnergy() / (float)recipe.getPortions())));
		setTextViewContent(caloriesDialog.findViewById(R.id.dialog_calories_content), R.id.dialog_calories_proteins, CommonUtil.getFormattedHumanReadableQuantity(recipe.getProteins() * 1.0f / recipe.getPortions(), gram));
		setTextViewContent(caloriesDialog.findViewById(R.id.dialog_calories_content), R.id.dialog_calories_fats, CommonUtil.getFormattedHumanReadableQuantity(recipe.getFats() * 1.0f / recipe.getPortions(), gram));
		setTextViewContent(caloriesDialog.findViewById(R.id.dialog_calories_content), R.id.dialog_calories_carbs, CommonUtil.getFormattedHumanReadableQuantity(recipe.getCarbs() * 1.0f / recipe.getPortions(), gram));
	}

	private void createCaloriesDialog() {
		caloriesDialog = new Dialog(this);
		caloriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		caloriesDialog.setContentView(R.layout.dialog_calories);
		caloriesDialog.findViewById(R.id.dialog_calories_done).setOnClickListener(this);
		((TextView) caloriesDialog.findViewById(R.id.dialog_calories_title)).setTypeface(null, Typeface.BOLD);
		((TextView) caloriesDialog.findViewById(R.id.dialog_calories_calories)).setTypeface(null, Typeface.BOLD);
		((TextView) caloriesDialog.findViewById(R.id.dialog_calories_value)).setTypeface(null, Typeface.BOLD);
	}

	/**
	 * Empty text sends nothing. On result 0 the list reloads in its current expanded state, the
	 * field is cleared, and a one-second background wait comes before the scroll to the bottom.
	 * Result 1 shows an error toast; other results do nothing.
	 */
	private void sendComment(){
		final EditText commentEditText = (EditText) findViewById(R.id.window_recipe_comment);
		if (commentEditText.getText().length() > 0) {
			new SendCommentTask(this) {
				@Override
				protected void onPreExecute() {
					createAndShowProgressDialog();
				}
				@Override
				protected void onPostExecute(Integer result) {
					closeProgressDialog();
					switch(result){
						case 0:
							// The hide button is visible only while all comments are shown, so its
							// visibility tells which mode to reload in.
							initCommentList(findViewById(R.id.window_recipe_hide_comments).getVisibility() == View.VISIBLE);
							commentEditText.setText("");
							new AsyncTask() {
								@Override
								protected Object doInBackground(Object[] params) {
									try {
										Thread.sleep(1000);
									}
									catch (InterruptedException e) {
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPostExecute(Object result) {
									((ScrollView) findViewById(R.id.window_recipe_scroll_view)).fullScroll(View.FOCUS_DOWN);
								}
							}.execute();
							break;
						case 1:
							Toast.makeText(RecipeActivity.this, getString(R.string.comment_error), Toast.LENGTH_LONG).show();
							break;
					}
				}

				@Override
				protected Integer getRecipeId() {
					return recipe.get_id();
				}
			}.runTask(new CommentJson(commentEditText.getText().toString()));
		}
	}

	/**
	 * Turns the Calendar day into a Monday-first index: DAY_OF_WEEK minus 2, wrapped, so Monday
	 * gives 0 and Sunday gives -1 + 7 = 6. The dialog opens on today and the passed meal type.
	 */
	private void configureAddRecipeToCurrentPlanDialog() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
		if (today < 0) {
			today += 7;
		}
		addRecipeToPlanDialog = new RecipePositionSpinnerDialog(this,
				getString(R.string.dialog_add_recipe_to_current_plan_message),
				getString(R.string.dialog_add_recipe_to_current_plan_add),
				today,
				meal,
				RecipePositionDialog.NONE,
				RecipePositionDialog.NONE,
				this);
	}

	/**
	 * Works on the plan slot held by SelectRecipeKeeper. A selected recipe is removed from that
	 * slot. Otherwise any recipe already in the slot is removed, this one is added at the current
	 * portion multiplier, and the buy selections are saved to the new entry. The selected flag
	 * flips, a sync is requested, and the screen closes with RESULT_OK before selection mode is
	 * turned off.
	 */
	private void changeMealPlanContent(){
		SelectRecipeKeeper keeper = SelectRecipeKeeper.getInstance();
		if (recipe.isSelect()) {
			super.setToolBarSVGImage(R.id.recipe_add, R.raw.button_recipe_can_select);
			storage.removePlanRecipe(keeper.getPlanId(), recipe.get_id(), keeper.getDay(), keeper.getMeal());
		} else {
			super.setToolBarSVGImage(R.id.recipe_add, R.raw.button_recipe_selected);
			if (keeper.getRecipeId() > 0) {
				storage.removePlanRecipe(keeper.getPlanId(), keeper.getRecipeId(), keeper.getDay(), keeper.getMeal());
				keeper.setRecipeId(-1);
			}

			planRecipeId = (int) storage.addSelectedRecipeByParams(recipe.get_id(),
					keeper.getPlanId(),
					keeper.getDay(),
					keeper.getMeal(),
					ingredientListAdapter.getPortion() / (float) recipe.getPortions());
			planRecipe = storage.getPlanRecipeById(planRecipeId);

			RecipeStatCollector.getInstance().addUse(recipe.get_id());
			saveSelectedBuyItems();
		}
		recipe.setIsSelect(!recipe.isSelect());
		requestSync(0);
		setResult(RESULT_OK, new Intent());
		finish();
		keeper.setContain(false);
	}
	
	/**
	 * Shows the first ten comments, or all of them when there are fewer. The show-all button stays
	 * visible whenever at least one comment is shown.
	 */
	private void hidePartOfComments() {
		List<CommentSummary> recipeComments = new LinkedList<>();
        for(int i=0;i<(10>recipe.getComments().size()?recipe.getComments().size():10);i++){
        	recipeComments.add(recipe.getComments().get(i));
        }
        
		commentListAdapter = new CommentListAdapter(recipeComments, RecipeActivity.this);
		commentsView.updateAdapter(commentListAdapter);
		
		findViewById(R.id.window_recipe_show_all_comments).setVisibility(
				(recipeComments.size() > 0) ? View.VISIBLE : View.GONE);
		findViewById(R.id.window_recipe_hide_comments).setVisibility(View.GONE);
	}

	private void showAllComments() {
		commentListAdapter = new CommentListAdapter(recipe.getComments(), RecipeActivity.this);
		commentsView.updateAdapter(commentListAdapter);

		findViewById(R.id.window_recipe_show_all_comments).setVisibility(View.GONE);
		findViewById(R.id.window_recipe_hide_comments).setVisibility(
				(recipe.getComments().size() > 0) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Adding to favourites also likes the recipe once if it was not liked, raising the shown
	 * count. The flag flips only after storage is updated; result code 5 is set and a sync is
	 * requested.
	 */
	private void addRemoveRecipeFromFavourites() {
		if (recipe.isFavourite()) {
			storage.removeFavouriteRecipeById(recipe.get_id());
			Toast.makeText(getApplicationContext(), getString(R.string.recipe_activity_removed_to_favourites), Toast.LENGTH_SHORT).show();
		}
		else {
			storage.addFavouriteRecipeByRecipeId(recipe.get_id());
			Toast.makeText(getApplicationContext(), getString(R.string.recipe_activity_added_to_favourites), Toast.LENGTH_SHORT).show();
			if (!recipe.isLiked()) {
				new LikeRecipeTask(this).runTask(recipe.get_id());
				recipe.setLiked(true);
				recipe.setLikes(recipe.getLikes() + 1);
				updateRecipeLikes();
			}
		}
		setResult(5);
		recipe.setIsFavourite(!recipe.isFavourite());
		requestSync(0);
	}

	/**
	 * Reads the typed count. Text that fails to parse, including empty text, falls back to the
	 * recipe's own portion count; for example, "abc" on a 4-portion recipe applies 4.
	 */
	private void updateIngredientDataByDialogValue() {
		String portionStr = ((EditText)portionCountDialog.findViewById(R.id.recipe_portion_count)).getText().toString();
		Integer portionCount = recipe.getPortions();
		try {
			portionCount = Integer.parseInt(portionStr);
		}
		catch (Exception ignored) {}
		updateIngredientsData(portionCount);
		updateCaloriesData(portionCount);
		portionCountDialog.dismiss();
	}

	/**
	 * Only the keyboard done action applies the count, but every editor action is reported as
	 * consumed.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE)	{
			updateIngredientDataByDialogValue();
		}
		return true;
	}

	/**
	 * Setting the progress dialog to null after closing it stops the pending loading timer from
	 * showing it again on a finishing screen.
	 */
	private void notifyRecipeFailure() {
		Toast.makeText(this, getString(R.string.failed_to_open_recipe), Toast.LENGTH_LONG).show();
		if (serverProgressDialog.isShowing()) {
			closeProgressDialog();
		}
		serverProgressDialog = null;
		finish();
	}

	/**
	 * Supplies one tip, placed by the recipe tip dimensions and carrying the add-recipe text.
	 */
	@Override
	protected TipInfo[] tipsList() {
		return new TipInfo[] {
				new TipInfo(0,
						getResources().getDimensionPixelOffset(R.dimen.tip_recipe_top),
						getResources().getDimensionPixelOffset(R.dimen.tip_recipe_right),
						0,
						getString(R.string.tip_add_recipe),
						true,
						true)
		};
	}

	@Override
	protected String tipActivityId() {
		return "RecipeActivity";
	}

	@Override
	protected int getSelectedMenuItemId() {
		return -1;
	}
}
