package me.midafen.mealplan.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.http.json.SocialUserJson;

/**
 * Finds the users whose name contains the query (all for an empty one); empty on an error.
 */
public class SearchUsersTask extends HttpTask<String, List<SocialUserJson>> {

    public SearchUsersTask(Context context) {
        super(context);
    }

    @Override
    protected List<SocialUserJson> doInBackground(String... params) {
        try {
            return request("GET", "/users/search?query=" + URLEncoder.encode(params[0], "UTF-8"), null,
                    new TypeToken<List<SocialUserJson>>() {}.getType());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
