package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

import me.midafen.mealplan.http.json.SubscriptionJson;

/**
 * Tells the server that the user cancelled the subscription.
 */
public class CancelSubscriptionTask extends HttpTask<SubscriptionJson, Integer> {

    public CancelSubscriptionTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(SubscriptionJson... params) {
        try {
            request("POST", "/subscriptions/cancel", params[0], Object.class);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
