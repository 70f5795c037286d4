package me.midafen.mealplan.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.http.json.NewsJson;

/**
 * Loads a page of news, newest first: runTask(offset, count, userId), the news of the users one follows when
 * userId is 0, else that user's own. Empty on an error.
 */
public class GetNewsTask extends HttpTask<Integer, List<NewsJson>> {

    public GetNewsTask(Context context) {
        super(context);
    }

    @Override
    protected List<NewsJson> doInBackground(Integer... params) {
        try {
            return request("GET", "/news?offset=" + params[0] + "&count=" + params[1]
                    + (params[2] > 0 ? "&userId=" + params[2] : ""), null, new TypeToken<List<NewsJson>>() {}.getType());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
