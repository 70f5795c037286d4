/*
 * Takes the plan recipe and recipe ids from the launching intent and loads both rows off the main
 * thread. Only after that does it set the title and draw the photo area. Picking a photo goes
 * through the system document picker. The returned URI is kept readable for later launches,
 * written to the plan recipe in storage and redrawn; removing the photo writes null the same way.
 * savePhoto and showPhoto read planRecipe and recipe, so they rely on the background load having
 * finished, while the rating listener needs neither.
 */
package me.midafen.mealplan.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.squareup.picasso.Picasso;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.ImageUtil;
import me.midafen.mealplan.databinding.ActivityRecipeCookedBinding;
import me.midafen.mealplan.db.entity.system.PlanRecipe;
import me.midafen.mealplan.db.entity.system.Recipe;

/**
 * Shown when the user has cooked a recipe of the plan: its name, the photo of the dish, which the user picks from the
 * device's documents and which is kept with the plan recipe (replaced or removed later), and a "how easy was it" rating, which is
 * reported as the screen's event and closes the screen.
 */
public class RecipeCookedActivity extends CustomActivity {
    /**
     * Request code that onActivityResult matches to know a result came from the photo picker.
     */
    private static final int PICK_PHOTO = 1;

    private ActivityRecipeCookedBinding binding;
    private Recipe recipe;
    /**
     * Both are set by the background load in onCreate and stay null until it finishes.
     */
    private PlanRecipe planRecipe;

    /**
     * The extra keys must match the ones onCreate reads back, where a missing extra reads as -1.
     */
    public static void start(Activity activity, int planRecipeId, int recipeId) {
        Intent intent = new Intent(activity, RecipeCookedActivity.class);
        intent.putExtra("me.midafen.mealplan.common.PLAN_RECIPE_ID", planRecipeId);
        intent.putExtra("me.midafen.mealplan.common.RECIPE_ID", recipeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRecipeCookedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.photoComment.setText(R.string.recipe_cooked_photo_comment);
        binding.photoButton.setText(R.string.recipe_cooked_add_photo);
        binding.cookedEditPhoto.setText(R.string.recipe_cooked_edit_photo);
        binding.cookedRemovePhoto.setText(R.string.recipe_cooked_remove_photo);
        View.OnClickListener pickPhoto = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        };
        binding.photoButton.setOnClickListener(pickPhoto);
        binding.cookedEditPhoto.setOnClickListener(pickPhoto);
        binding.cookedRemovePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null path means no photo, so showPhoto falls back to the recipe's own image.
                savePhoto(null);
            }
        });
        binding.howEasyQuestion.setText(R.string.recipe_cooked_how_easy);
        binding.dialogRateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a user's touch counts, so a rating set from code neither reports nor
                // closes. The rating is rounded, e.g. 3.5 stars is reported as 4.
                if (fromUser) {
                    trackEvent("Cooked recipe rated " + Math.round(rating) + " for how easy it was");
                    finish();
                }
            }
        });

        final int planRecipeId = getIntent().getIntExtra("me.midafen.mealplan.common.PLAN_RECIPE_ID", -1);
        final int recipeId = getIntent().getIntExtra("me.midafen.mealplan.common.RECIPE_ID", -1);
        new AsyncTask<Void, Void, Recipe>() {
            @Override
            protected Recipe doInBackground(Void... params) {
                // Runs on the background thread; the field is then read on the main thread in
                // onPostExecute.
                planRecipe = storage.getPlanRecipeById(planRecipeId);
                return storage.getRecipeById(recipeId);
            }

            @Override
            protected void onPostExecute(Recipe result) {
                // Without the recipe, the title and photo stay as inflated.
                if (result == null) {
                    return;
                }
                recipe = result;
                getSupportActionBar().setTitle(recipe.getName());
                showPhoto();
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Keeps read access to the picked document after this activity ends, so the stored URI
            // string can be loaded again on later visits.
            getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            savePhoto(data.getData().toString());
        }
    }

    /**
     * Writes to storage on the calling thread, here the main thread, then redraws; a null
     * imagePath clears the photo.
     */
    private void savePhoto(String imagePath) {
        planRecipe.setImagePath(imagePath);
        storage.updatePlanRecipeImageData(planRecipe);
        showPhoto();
    }

    /** The dish's photo with "change" and "remove", or else the recipe's image with "add a photo". */
    private void showPhoto() {
        // A null image path is the only sign that no photo has been chosen.
        boolean hasPhoto = planRecipe.getImagePath() != null;
        binding.photoButton.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
        binding.photoButtons.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        if (hasPhoto) {
            Picasso.with(this).load(Uri.parse(planRecipe.getImagePath())).into(binding.recipeCookedPhoto);
        } else if (recipe.getImageId() != null) {
            // Passes the screen width in pixels along with the recipe's image id.
            ImageUtil.setImageAsync(binding.recipeCookedPhoto, this, recipe.getImageId(),
                    getResources().getDisplayMetrics().widthPixels, false);
        } else {
            // Clears any earlier image, e.g. after removing the photo of a recipe that has no
            // image of its own.
            binding.recipeCookedPhoto.setImageDrawable(null);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Throws because this screen has no drawer to open.
     */
    @Override
    void openDrawer() {
        throw new IllegalArgumentException("No drawer on this screen");
    }
}
