package me.midafen.mealplan.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.http.json.RecipeDataJson;

/**
 * Loads a page of the recipes whose name contains the query (all for an empty one): runTask(offset, count).
 * Empty on an error.
 */
public class SearchRecipesTask extends HttpTask<Integer, List<RecipeDataJson>> {
    private final String query;

    public SearchRecipesTask(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    protected List<RecipeDataJson> doInBackground(Integer... params) {
        try {
            return request("GET", "/recipes/search?query=" + URLEncoder.encode(query, "UTF-8")
                    + "&offset=" + params[0] + "&count=" + params[1], null, new TypeToken<List<RecipeDataJson>>() {}.getType());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
