package me.midafen.mealplan.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's server id and token, and makes the auth header that the http tasks send.
 */
public class AuthHeaderKeeper {
    private static final String USER_ID = "me.midafen.mealplan.common.AUTH_USER_ID";
    private static final String TOKEN = "me.midafen.mealplan.common.AUTH_TOKEN";
    private static AuthHeaderKeeper instance;
    private Context context;

    private AuthHeaderKeeper(Context context) {
        this.context = context;
    }

    public static synchronized AuthHeaderKeeper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthHeaderKeeper(context);
        }
        instance.context = context;
        return instance;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * The signed-in user's server id, or null when nobody is signed in.
     */
    public Integer getUserId() {
        SharedPreferences preferences = getPreferences();
        return preferences.contains(USER_ID) ? preferences.getInt(USER_ID, 0) : null;
    }

    public boolean isAuth() {
        return getPreferences().getString(TOKEN, null) != null;
    }

    /**
     * The value of the Authorization header, or null when nobody is signed in.
     */
    public String getAuthHeader() {
        String token = getPreferences().getString(TOKEN, null);
        return token != null ? "Token " + token : null;
    }

    public void setAuthData(int userId, String token) {
        getPreferences().edit().putInt(USER_ID, userId).putString(TOKEN, token).apply();
    }
}
