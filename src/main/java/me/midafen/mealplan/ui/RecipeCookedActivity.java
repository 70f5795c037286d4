package me.midafen.mealplan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.ImageUtil;
import me.midafen.mealplan.databinding.ActivityRecipeCookedBinding;
import me.midafen.mealplan.db.entity.system.Recipe;

/**
 * Shown when the user has cooked a recipe of the plan: its name and image and a "how easy was it" rating,
 * which closes the screen; nothing is recorded.
 */
public class RecipeCookedActivity extends CustomActivity {

    public static void start(Activity activity, int planRecipeId, int recipeId) {
        Intent intent = new Intent(activity, RecipeCookedActivity.class);
        intent.putExtra("me.midafen.mealplan.common.RECIPE_ID", recipeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivityRecipeCookedBinding binding = ActivityRecipeCookedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.photoComment.setVisibility(View.GONE);
        binding.photoButton.setVisibility(View.GONE);
        binding.photoButtons.setVisibility(View.GONE);
        binding.howEasyQuestion.setText(R.string.recipe_cooked_how_easy);
        binding.dialogRateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    finish();
                }
            }
        });

        final int recipeId = getIntent().getIntExtra("me.midafen.mealplan.common.RECIPE_ID", -1);
        new AsyncTask<Void, Void, Recipe>() {
            @Override
            protected Recipe doInBackground(Void... params) {
                return storage.getRecipeById(recipeId);
            }

            @Override
            protected void onPostExecute(Recipe recipe) {
                if (recipe == null) {
                    return;
                }
                getSupportActionBar().setTitle(recipe.getName());
                if (recipe.getImageId() != null) {
                    ImageUtil.setImageAsync(binding.recipeCookedPhoto, RecipeCookedActivity.this, recipe.getImageId(),
                            getResources().getDisplayMetrics().widthPixels, false);
                }
            }
        }.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    void openDrawer() {
        throw new IllegalArgumentException("No drawer on this screen");
    }
}
