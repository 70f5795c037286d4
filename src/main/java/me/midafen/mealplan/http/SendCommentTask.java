package me.midafen.mealplan.http;

import android.content.Context;

import me.midafen.mealplan.http.json.CommentJson;

/**
 * Posts a comment to the recipe that getRecipeId() names: 0 when the server took it, 1 on an error.
 */
public abstract class SendCommentTask extends HttpTask<CommentJson, Integer> {

    public SendCommentTask(Context context) {
        super(context);
    }

    protected abstract Integer getRecipeId();

    @Override
    protected Integer doInBackground(CommentJson... params) {
        return send("POST", "/recipes/" + getRecipeId() + "/comments", params[0]);
    }
}
