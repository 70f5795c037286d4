package me.midafen.mealplan.http;

import android.content.Context;

/**
 * Follows (subscribe) or unfollows the user with the given id: 0 when the server took it, 1 on an error.
 */
public class ChangeSubscriptionTask extends HttpTask<Integer, Integer> {
    private final boolean subscribe;

    public ChangeSubscriptionTask(Context context, boolean subscribe) {
        super(context);
        this.subscribe = subscribe;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return send("POST", "/users/" + params[0] + (subscribe ? "/subscribe" : "/unsubscribe"), null);
    }
}
