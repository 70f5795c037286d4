package me.midafen.mealplan.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import me.midafen.mealplan.http.json.RecipeDataJson;

public class GetRecipesTask {

    /**
     * Downloads the full data of every recipe of the plan; blocks, so it runs off the main thread.
     */
    public static List<RecipeDataJson> getPlanRecipes(int planId, Context context) {
        try {
            return HttpTask.request(context, "GET", "/plans/" + planId + "/recipes", null,
                    new TypeToken<List<RecipeDataJson>>() {}.getType());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
