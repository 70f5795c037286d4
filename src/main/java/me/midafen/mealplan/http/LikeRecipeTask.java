package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

/**
 * Adds one like to the recipe at the server.
 */
public class LikeRecipeTask extends HttpTask<Integer, Integer> {

    public LikeRecipeTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        try {
            request("POST", "/recipes/" + params[0] + "/like", null, Object.class);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
