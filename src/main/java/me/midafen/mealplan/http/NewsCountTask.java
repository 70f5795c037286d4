package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

/**
 * Counts the news of the users one follows since the given time (ms); null on an error.
 */
public class NewsCountTask extends HttpTask<Long, Integer> {

    public NewsCountTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(Long... params) {
        try {
            return request("GET", "/news/count?since=" + params[0], null, Integer.class);
        } catch (IOException e) {
            return null;
        }
    }
}
