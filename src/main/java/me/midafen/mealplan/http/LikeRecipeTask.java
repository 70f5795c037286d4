package me.midafen.mealplan.http;

import android.content.Context;

/**
 * Adds one like to the recipe at the server.
 */
public class LikeRecipeTask extends HttpTask<Integer, Integer> {

    public LikeRecipeTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return send("POST", "/recipes/" + params[0] + "/like", null);
    }
}
