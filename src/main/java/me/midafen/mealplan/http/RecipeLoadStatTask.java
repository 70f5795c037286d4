package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

import me.midafen.mealplan.http.json.LoadStatJson;

/**
 * Reports how a recipe's source page loaded.
 */
public class RecipeLoadStatTask extends HttpTask<LoadStatJson, Integer> {

    public RecipeLoadStatTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(LoadStatJson... params) {
        try {
            request("POST", "/stats/load", params[0], Object.class);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
