package me.midafen.mealplan.http;

import android.content.Context;

import me.midafen.mealplan.http.json.SubscriptionJson;

/**
 * Registers a purchase with the server: 0 when it took it, 1 on an error.
 */
public class SubscribeTask extends HttpTask<SubscriptionJson, Integer> {

    public SubscribeTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(SubscriptionJson... params) {
        return send("POST", "/subscriptions", params[0]);
    }
}
