package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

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
        try {
            request("POST", "/subscriptions", params[0], Object.class);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
