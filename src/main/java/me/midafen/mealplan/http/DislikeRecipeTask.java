package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

/**
 * Takes one like from the recipe at the server.
 */
public class DislikeRecipeTask extends HttpTask<Integer, Integer> {

    public DislikeRecipeTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        try {
            request("POST", "/recipes/" + params[0] + "/dislike", null, Object.class);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
