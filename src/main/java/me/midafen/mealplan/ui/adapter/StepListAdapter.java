package me.midafen.mealplan.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.ImageUtil;
import me.midafen.mealplan.db.entity.system.Step;

/**
 * The directions of a recipe in order: number, text and, when the step has one, its image at screen width.
 */
public class StepListAdapter implements CustomLayoutAdapter {
    private final List<Step> steps;
    private final Activity activity;
    private final int screenWidth;

    public StepListAdapter(List<Step> steps, Activity activity, int screenWidth) {
        this.steps = steps;
        this.activity = activity;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    @Override
    public View onCreateViewHolder(ViewGroup parent, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.view_recipe_step, parent, false);
        parent.addView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(View view, int position) {
        Step step = steps.get(position);
        ((TextView) view.findViewById(R.id.view_recipe_step_number)).setText(
                activity.getString(R.string.view_step_stage) + " " + (step.getPosition() + 1));
        ((TextView) view.findViewById(R.id.view_recipe_step_description)).setText(step.getDescription());
        ImageView image = (ImageView) view.findViewById(R.id.view_recipe_step_image);
        if (step.getImageId() != null) {
            image.setVisibility(View.VISIBLE);
            ImageUtil.setImageAsync(image, activity, step.getImageId(), screenWidth, false);
        }
        else {
            image.setVisibility(View.GONE);
        }
    }
}
