package me.midafen.mealplan.http;

import android.content.Context;

/**
 * Takes one like from the recipe at the server.
 */
public class DislikeRecipeTask extends HttpTask<Integer, Integer> {

    public DislikeRecipeTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return send("POST", "/recipes/" + params[0] + "/dislike", null);
    }
}
