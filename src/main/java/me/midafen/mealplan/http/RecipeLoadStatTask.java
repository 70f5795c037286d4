/*
 * Posts one LoadStatJson to the load-stats endpoint in the background and gives 0 when the server
 * took it, 1 on an error.
 */
package me.midafen.mealplan.http;

import android.content.Context;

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
        // Only params[0] is sent; any further parameters are ignored.
        return send("POST", "/stats/load", params[0]);
    }
}
