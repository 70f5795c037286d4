package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

/**
 * Adds one like to the meal plan at the server.
 */
public class LikePlanTask extends HttpTask<Integer, Integer> {

    public LikePlanTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        try {
            request("POST", "/plans/" + params[0] + "/like", null, Object.class);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
