/*
 * Fetches one user profile by id off the main thread and parses the answer as a SocialUserJson.
 */
package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

import me.midafen.mealplan.http.json.SocialUserJson;

/**
 * Loads a user's profile by id; null on an error.
 */
public class GetUserTask extends HttpTask<Integer, SocialUserJson> {

    public GetUserTask(Context context) {
        super(context);
    }

    @Override
    protected SocialUserJson doInBackground(Integer... params) {
        try {
            // params[0] is the user id. An unreachable server or an error status makes request
            // throw IOException, which becomes the null result below.
            return request("GET", "/users/" + params[0], null, SocialUserJson.class);
        } catch (IOException e) {
            return null;
        }
    }
}
