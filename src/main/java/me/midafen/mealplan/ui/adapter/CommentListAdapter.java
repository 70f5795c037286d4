/*
 * Fills comment rows for a CustomLayoutAdapter host. onCreateViewHolder inflates a row and adds it
 * to the parent itself, and onBindViewHolder fills in the author, the text and a relative date
 * from the list entry at that position.
 */
package me.midafen.mealplan.ui.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.midafen.mealplan.R;
import me.midafen.mealplan.db.entity.ui.CommentSummary;

/**
 * The comments of a recipe: author, text and date of each.
 */
public class CommentListAdapter implements CustomLayoutAdapter {
    private final List<CommentSummary> comments;
    private final Activity activity;

    public CommentListAdapter(List<CommentSummary> comments, Activity activity) {
        this.comments = comments;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public View onCreateViewHolder(ViewGroup parent, int position) {
        // The row is inflated detached and then added here, so the caller must not add the
        // returned view a second time.
        View view = activity.getLayoutInflater().inflate(R.layout.view_recipe_comment, parent, false);
        parent.addView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(View view, int position) {
        // The date is passed as milliseconds with days as the smallest unit, so a comment posted a
        // few hours ago reads as today rather than as a number of hours.
        CommentSummary comment = comments.get(position);
        ((TextView) view.findViewById(R.id.view_recipe_comment_user)).setText(comment.getUserName());
        ((TextView) view.findViewById(R.id.view_recipe_comment_text)).setText(comment.getText());
        ((TextView) view.findViewById(R.id.view_recipe_comment_date)).setText(
                DateUtils.getRelativeTimeSpanString(comment.getDate(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
    }
}
