package me.midafen.mealplan.http;

import android.content.Context;

/**
 * Adds one like to the meal plan at the server.
 */
public class LikePlanTask extends HttpTask<Integer, Integer> {

    public LikePlanTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return send("POST", "/plans/" + params[0] + "/like", null);
    }
}
