package me.midafen.mealplan.http;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.midafen.mealplan.Application;
import me.midafen.mealplan.R;
import me.midafen.mealplan.common.AuthHeaderKeeper;

/**
 * The tasks' shared base: a call to the app's server off the main thread, JSON both ways,
 * with the signed-in user's auth header.
 */
public abstract class HttpTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    private static final Gson gson = new Gson();
    protected final Context context;

    public HttpTask(Context context) {
        this.context = context != null ? context.getApplicationContext() : Application.getInstance();
    }

    @SafeVarargs
    public final void runTask(Params... params) {
        execute(params);
    }

    /**
     * The server's base URL: the app's own host, unless the SERVER_URL preference names another.
     */
    public static String getServerUrl(Context context) {
        return context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE)
                .getString("me.midafen.mealplan.common.SERVER_URL", context.getString(R.string.server_url));
    }

    /**
     * Sends the body (when not null) as JSON and reads the answer as the given type.
     * Throws IOException when the server can't be reached or answers with an error status.
     */
    public static <T> T request(Context context, String method, String path, Object body, Type resultType)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl(context) + path).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            String authHeader = AuthHeaderKeeper.getInstance(context).getAuthHeader();
            if (authHeader != null) {
                connection.setRequestProperty("Authorization", authHeader);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + method + " " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, read);
                }
                return gson.fromJson(answer.toString("UTF-8"), resultType);
            }
        } finally {
            connection.disconnect();
        }
    }

    protected <T> T request(String method, String path, Object body, Type resultType) throws IOException {
        return request(context, method, path, body, resultType);
    }

    /**
     * Sends the call: 0 when the server took it, 1 on an error.
     */
    protected Integer send(String method, String path, Object body) {
        try {
            request(method, path, body, Object.class);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
