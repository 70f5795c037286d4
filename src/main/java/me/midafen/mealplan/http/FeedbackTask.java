package me.midafen.mealplan.http;

import android.content.Context;

import me.midafen.mealplan.http.json.FeedbackJson;

/**
 * Sends the user's feedback: 0 when the server took it, 1 on an error.
 */
public class FeedbackTask extends HttpTask<FeedbackJson, Integer> {

    public FeedbackTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(FeedbackJson... params) {
        return send("POST", "/feedback", params[0]);
    }
}
