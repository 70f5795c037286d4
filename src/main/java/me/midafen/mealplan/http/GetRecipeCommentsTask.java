package me.midafen.mealplan.http;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.midafen.mealplan.db.entity.ui.CommentSummary;

/**
 * Loads a page of a recipe's comments, newest first: runTask(recipeId, count, offset). Empty on an error.
 */
public class GetRecipeCommentsTask extends HttpTask<Integer, List<CommentSummary>> {

    public GetRecipeCommentsTask() {
        super(null);
    }

    @Override
    protected List<CommentSummary> doInBackground(Integer... params) {
        try {
            return request("GET", "/recipes/" + params[0] + "/comments?count=" + params[1] + "&offset=" + params[2],
                    null, new TypeToken<List<CommentSummary>>() {}.getType());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
