/*
 * Shows a recipe for cooking in a two-page pager with tabs: ingredients on one page, directions on
 * the other, both inflated once in onCreate. The recipe id and servings multiplier come from the
 * intent. An AsyncTask loads the recipe, its ingredients and its steps off the main thread, then
 * sets the title, shows the ingredients for round(portions × multiplier) servings and opens the
 * first step. A missing recipe shows a toast and closes the screen. Previous and Next move
 * stepIndex and redraw. onResume shows the timer to PRO users and a purchase button to others; the
 * timer is a Handler loop that ticks each second.
 */
package me.midafen.mealplan.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.CommonUtil;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.databinding.FragmentKitchenDirectionsBinding;
import me.midafen.mealplan.databinding.FragmentKitchenIngredientsBinding;
import me.midafen.mealplan.db.entity.system.Recipe;
import me.midafen.mealplan.db.entity.system.Step;
import me.midafen.mealplan.db.entity.ui.IngredientSummary;
import me.midafen.mealplan.ui.adapter.IngredientListAdapter;

/**
 * A recipe for cooking: the ingredients for the chosen servings on one page, the steps one at a time on the other,
 * with a cooking timer for PRO users.
 */
public class KitchenViewActivity extends CustomActivity {
    /**
     * Created in onCreate before the pager adapter and the click handlers, which all use them.
     */
    private FragmentKitchenIngredientsBinding ingredientsBinding;
    private FragmentKitchenDirectionsBinding directionsBinding;
    /**
     * Assigned on the background thread and read on the main thread only after onPostExecute,
     * which is when showStep first runs.
     */
    private List<Step> steps;
    /**
     * Zero-based index into steps; the button visibility rules in showStep keep it in range.
     */
    private int stepIndex;
    private boolean timerRunning;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not move the timer.
     */
    private long timerStart;
    private final Handler timerHandler = new Handler();
    /**
     * Reposts itself every 1000 ms until removeCallbacks stops it. For example, 125 seconds
     * elapsed shows "02:05".
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Integer division drops the partial second, so the display moves only on whole
            // seconds.
            long seconds = (SystemClock.elapsedRealtime() - timerStart) / 1000;
            directionsBinding.timer.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            timerHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar has installed the toolbar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ingredientsBinding = FragmentKitchenIngredientsBinding.inflate(getLayoutInflater());
        directionsBinding = FragmentKitchenDirectionsBinding.inflate(getLayoutInflater());
        ViewPager pager = (ViewPager) findViewById(R.id.kitchen_view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Position 0 is the ingredients page and any other position is directions; with a
                // count of 2 that covers both.
                View page = position == 0 ? ingredientsBinding.getRoot() : directionsBinding.getRoot();
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These titles become the tab labels through setupWithViewPager below.
                return getString(position == 0 ? R.string.kitchen_view_ingredients : R.string.recipe_directions);
            }
        });
        ((TabLayout) findViewById(R.id.kitchen_view_tabs)).setupWithViewPager(pager);

        // The previous and next buttons are layouts, so their text is added here as centred
        // labels.
        addLabel(directionsBinding.buttonPrevious, R.string.kitchen_view_previous);
        addLabel(directionsBinding.buttonNext, R.string.kitchen_view_next);
        directionsBinding.buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous is visible only when stepIndex is above 0. Invisible views take no
                // clicks, so the index cannot go below 0.
                stepIndex--;
                showStep();
            }
        });
        directionsBinding.buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepIndex++;
                showStep();
            }
        });
        // The timer starts at 00:00 with the start label; toggleTimer switches the label after
        // that.
        directionsBinding.timer.setText("00:00");
        directionsBinding.timerControl.setText(R.string.kitchen_view_timer_start);
        directionsBinding.timerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTimer();
            }
        });
        directionsBinding.purchasePro.setText(R.string.kitchen_view_timer_pro);
        directionsBinding.purchasePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase screen class is chosen by PurchaseActivityProvider, and the extra
                // records where the purchase started.
                Intent intent = new Intent(KitchenViewActivity.this, PurchaseActivityProvider.purchaseActivityClass(KitchenViewActivity.this));
                intent.putExtra("me.midafen.mealplan.common.PURCHASE_SOURCE", "Purchased from kitchen view");
                startActivity(intent);
            }
        });

        // A missing id gives -1. The load then handles a null recipe by closing the screen.
        final int recipeId = getIntent().getIntExtra("me.midafen.mealplan.common.RECIPE_ID", -1);
        // A missing multiplier gives 1, which keeps the recipe's own number of portions.
        final float multiplier = getIntent().getFloatExtra("me.midafen.mealplan.common.RECIPE_MULTIPLIER", 1f);
        new AsyncTask<Void, Void, Recipe>() {
            // Written in doInBackground and read in onPostExecute. AsyncTask makes the background
            // write visible on the main thread.
            private List<IngredientSummary> ingredients;

            @Override
            protected Recipe doInBackground(Void... params) {
                Recipe recipe = storage.getRecipeById(recipeId);
                // Ingredients and steps are loaded only for a recipe that exists. The null case
                // finishes before showStep is reached.
                if (recipe != null) {
                    ingredients = storage.getIngredientsByRecipeId(recipeId);
                    steps = storage.getStepsByRecipeId(recipeId);
                }
                return recipe;
            }

            @Override
            protected void onPostExecute(Recipe recipe) {
                if (recipe == null) {
                    Toast.makeText(KitchenViewActivity.this, R.string.failed_to_open_recipe, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                getSupportActionBar().setTitle(recipe.getName());
                // For example, 4 portions with multiplier 1.5 gives 6 servings, and 4 with 0.3
                // gives round(1.2) = 1.
                showIngredients(ingredients, recipe.getPortions(), Math.round(recipe.getPortions() * multiplier));
                // Resets to the first step before the first draw.
                stepIndex = 0;
                showStep();
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the purchase screen updates the timer
        // controls at once.
        boolean pro = LicenseKeeper.getInstance(this).isPro();
        directionsBinding.timer.setVisibility(pro ? View.VISIBLE : View.GONE);
        directionsBinding.timerControl.setVisibility(pro ? View.VISIBLE : View.GONE);
        directionsBinding.purchasePro.setVisibility(pro ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable stops redrawing the timer after the screen is
        // destroyed.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen rather than starting a new parent activity.
        finish();
        return true;
    }

    @Override
    void openDrawer() {
        throw new IllegalArgumentException("No drawer on this screen");
    }

    /**
     * Builds one adapter at the recipe's portions and uses it only to get the ingredients scaled
     * to servings. A second adapter at that count then supplies the rows. The label uses
     * CommonUtil.getWordForm to pick one of three servings word forms for the count.
     */
    private void showIngredients(List<IngredientSummary> ingredients, int portions, int servings) {
        ingredientsBinding.servings.setText(servings + " " + CommonUtil.getWordForm(servings,
                getString(R.string.servings_1), getString(R.string.servings_2), getString(R.string.servings_n)));
        ingredientsBinding.empty.setText(R.string.kitchen_view_no_ingredients);
        // The empty text is set and shown only when the recipe has no ingredients.
        ingredientsBinding.empty.setVisibility(ingredients.isEmpty() ? View.VISIBLE : View.GONE);

        IngredientListAdapter recipeIngredients = new IngredientListAdapter(ingredients, portions, this);
        final IngredientListAdapter adapter = new IngredientListAdapter(
                recipeIngredients.getChangedRecipePortionCount(servings), servings, this);
        ingredientsBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Wraps the inner adapter: each row is a bare FrameLayout. On bind it clears the frame and
        // asks the inner adapter to create a new holder, with the frame as parent and the position
        // as view type, and binds it at that position.
        ingredientsBinding.recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout item = new FrameLayout(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(item) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                FrameLayout item = (FrameLayout) holder.itemView;
                // Clears whatever a previous bind left in this recycled frame before the new
                // content is made.
                item.removeAllViews();
                adapter.onBindViewHolder(adapter.onCreateViewHolder(item, position), position);
            }

            @Override
            public int getItemCount() {
                // The row count is the inner adapter's own count.
                return adapter.getItemCount();
            }
        });
    }

    private void showStep() {
        // With no steps the text is blank. Previous is hidden at index 0, and Next is hidden
        // because 0 < -1 is false.
        boolean hasSteps = !steps.isEmpty();
        // For example, stepIndex 2 of 5 steps shows the stage label, then "3/5", a blank line and
        // that step's description.
        directionsBinding.step.setText(hasSteps ? getString(R.string.view_step_stage) + " " + (stepIndex + 1) + "/"
                + steps.size() + "\n\n" + steps.get(stepIndex).getDescription() : "");
        // INVISIBLE rather than GONE keeps each button's space, so the layout does not shift
        // between steps.
        directionsBinding.buttonPrevious.setVisibility(stepIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        directionsBinding.buttonNext.setVisibility(stepIndex < steps.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each start resets the start time to now, so counting begins again at 00:00. Stopping leaves
     * the last shown time on screen.
     */
    private void toggleTimer() {
        timerRunning = !timerRunning;
        if (timerRunning) {
            timerStart = SystemClock.elapsedRealtime();
            timerHandler.post(timerRunnable);
            directionsBinding.timerControl.setText(R.string.kitchen_view_timer_stop);
        }
        else {
            timerHandler.removeCallbacks(timerRunnable);
            directionsBinding.timerControl.setText(R.string.kitchen_view_timer_start);
        }
    }

    /**
     * Adds a wrap-content text view centred inside the given button layout.
     */
    private void addLabel(RelativeLayout button, int textId) {
        TextView label = new TextView(this);
        label.setText(textId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.addView(label, params);
    }
}
