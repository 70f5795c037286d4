/*
 * Posts the given subscription data to the subscriptions cancel endpoint in the background. The
 * result is send's code: 0 when the server took the call, 1 on an error.
 */
package me.midafen.mealplan.http;

import android.content.Context;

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
        // Only the first parameter is sent, so runTask must get at least one SubscriptionJson.
        return send("POST", "/subscriptions/cancel", params[0]);
    }
}
