/*
 * Builds a recipe error report from checkboxes and a free comment and sends it with FeedbackTask.
 * The recipe id and name come from the extras set by start. Up to four of the recipe's stored tags
 * become extra checkboxes. On send, the checked labels and the comment are joined into one text
 * message. A progress dialog covers the request, and the screen closes only when the result is 0.
 */
package me.midafen.mealplan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.databinding.ActivityReportErrorBinding;
import me.midafen.mealplan.db.entity.system.Tag;
import me.midafen.mealplan.http.FeedbackTask;
import me.midafen.mealplan.http.json.FeedbackJson;

/**
 * Lets the user report what is wrong with a recipe (categories, the recipe's own tags and a comment); sent as feedback.
 */
public class ReportErrorActivity extends CustomActivity {

    /**
     * Puts the recipe id and name as extras; onCreate reads the same keys.
     */
    public static void start(Context context, int recipeId, String recipeName) {
        Intent intent = new Intent(context, ReportErrorActivity.class);
        intent.putExtra("me.midafen.mealplan.common.RECIPE_ID", recipeId);
        intent.putExtra("me.midafen.mealplan.common.RECIPE_NAME", recipeName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivityReportErrorBinding binding = ActivityReportErrorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle(R.string.report_error_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // -1 when the extra is missing, and the tag lookup then runs with -1.
        final int recipeId = getIntent().getIntExtra("me.midafen.mealplan.common.RECIPE_ID", -1);
        final String recipeName = getIntent().getStringExtra("me.midafen.mealplan.common.RECIPE_NAME");
        binding.note.setText(getString(R.string.report_error_note, recipeName));

        // Parallel to labels: categories[i] gets labels[i], so both arrays must keep the same
        // order and length.
        final CheckBox[] categories = {binding.recipeErrorImage, binding.recipeErrorIngredients,
                binding.recipeErrorDirections, binding.recipeErrorNutrition, binding.recipeErrorTime,
                binding.recipeErrorPrice, binding.recipeErrorAllergy, binding.recipeErrorLanguage,
                binding.recipeErrorOther};
        int[] labels = {R.string.report_error_image, R.string.report_error_ingredients,
                R.string.report_error_directions, R.string.report_error_nutrition, R.string.report_error_time,
                R.string.report_error_price, R.string.report_error_allergy, R.string.report_error_language,
                R.string.report_error_other};
        for (int i = 0; i < categories.length; i++) {
            categories[i].setText(labels[i]);
        }
        // a row for each of the recipe's tags, up to four; the rest stay hidden
        final CheckBox[] tags = {binding.recipeErrorTag1, binding.recipeErrorTag2, binding.recipeErrorTag3,
                binding.recipeErrorTag4};
        TextView[] legends = {binding.recipeErrorLegend1, binding.recipeErrorLegend2, binding.recipeErrorLegend3,
                binding.recipeErrorLegend4};
        View[] tagRows = {binding.layoutTag1, binding.layoutTag2, binding.layoutTag3, binding.layoutTag4};
        // Tags past the fourth are not offered; with six tags, only the first four can be
        // reported.
        List<Tag> recipeTags = storage.getTagsByRecipeId(recipeId);
        // Example: with two tags, rows 1 and 2 get the tag names and rows 3 and 4 are hidden.
        for (int i = 0; i < tagRows.length; i++) {
            if (i < recipeTags.size()) {
                tags[i].setText(recipeTags.get(i).getName());
                legends[i].setText(R.string.report_error_tag_legend);
            } else {
                tagRows[i].setVisibility(View.GONE);
            }
        }
        binding.comment.setHint(R.string.report_error_comment_hint);

        binding.feedbackDialogSend.setText(R.string.report_error_send);
        binding.feedbackDialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message starts with the recipe's id and name, so the report can be matched
                // to the recipe.
                StringBuilder message = new StringBuilder("Recipe error report: id " + recipeId + " name " + recipeName);
                for (CheckBox category : categories) {
                    if (category.isChecked()) {
                        // Uses the checkbox's shown label, so the text is in the app's current
                        // language.
                        message.append("\n").append(category.getText());
                    }
                }
                for (CheckBox tag : tags) {
                    if (tag.isChecked()) {
                        // Each checked tag becomes its own line, through the wrong-tag string with
                        // the tag name filled in.
                        message.append("\n").append(getString(R.string.report_error_wrong_tag, tag.getText()));
                    }
                }
                // The comment is always the last line, even when it is empty.
                message.append("\n").append(binding.comment.getText());
                sendReport(message.toString());
            }
        });
    }

    /**
     * Shows a progress dialog while sending. Result 0 confirms and closes the screen, and any
     * other result shows an error while keeping the form, so the user can send again.
     */
    private void sendReport(String message) {
        new FeedbackTask(this) {
            @Override
            protected void onPreExecute() {
                createAndShowProgressDialog();
            }

            @Override
            protected void onPostExecute(Integer result) {
                closeProgressDialog();
                if (result == 0) {
                    Toast.makeText(ReportErrorActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
                else {
                    Toast.makeText(ReportErrorActivity.this, R.string.feedback_error, Toast.LENGTH_SHORT).show();
                }
            }
        }.runTask(new FeedbackJson(message, "Recipe error", getString(R.string.default_email)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    void openDrawer() {
        // This screen has only an up button, so any request to open a drawer here throws.
        throw new IllegalArgumentException("No drawer on this screen");
    }
}
