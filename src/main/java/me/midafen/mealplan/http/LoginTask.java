package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

import me.midafen.mealplan.http.json.LoginJson;

/**
 * Signs in with an e-mail; the answer carries the user's id, token and name, null on an error.
 */
public class LoginTask extends HttpTask<String, LoginJson> {

    public LoginTask(Context context) {
        super(context);
    }

    @Override
    protected LoginJson doInBackground(String... params) {
        LoginJson login = new LoginJson();
        login.email = params[0];
        try {
            return request("POST", "/login", login, LoginJson.class);
        } catch (IOException e) {
            return null;
        }
    }
}
