/*
 * Shows a form and, when Send is tapped, takes the trimmed message and appends the search query
 * and search source from the launching intent. It posts the result through FeedbackTask with a
 * fixed subject and the entered email, or a default address if none was given. A progress dialog
 * covers the request. A result of 0 toasts success and closes the screen; any other result toasts
 * an error and leaves the form filled so the user can retry.
 */
package me.midafen.mealplan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import me.midafen.mealplan.R;
import me.midafen.mealplan.http.FeedbackTask;
import me.midafen.mealplan.http.json.FeedbackJson;

/**
 * Asks what the user searched for and did not find, and sends it with the search query as feedback.
 */
public class FeedbackActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String message = ((EditText) findViewById(R.id.feedback_message)).getText().toString().trim();
        // A blank message is dropped without any toast, and no request is sent.
        if (message.length() == 0) {
            return;
        }
        String email = ((EditText) findViewById(R.id.feedback_email)).getText().toString().trim();
        // For example, query "kale" with source 2 adds "\nSearch query: kale (source 2)". A
        // missing query extra is concatenated as "null", and a missing source becomes 0.
        message += "\nSearch query: " + getIntent().getStringExtra("me.midafen.mealplan.common.SEARCH_QUERY")
                + " (source " + getIntent().getIntExtra("me.midafen.mealplan.common.SEARCH_SOURCE", 0) + ")";
        // The email travels as a separate field, not inside the message text. An empty email falls
        // back to the default_email string.
        new FeedbackTask(this) {
            @Override
            protected void onPreExecute() {
                createAndShowProgressDialog();
            }

            @Override
            protected void onPostExecute(Integer result) {
                closeProgressDialog();
                Toast.makeText(FeedbackActivity.this, result == 0 ? R.string.feedback_success : R.string.feedback_error,
                        Toast.LENGTH_SHORT).show();
                // Only success closes the screen; after a failure the typed text stays in place.
                if (result == 0) {
                    finish();
                }
            }
        }.runTask(new FeedbackJson(message, "Search feedback", email.length() > 0 ? email : getString(R.string.default_email)));
    }

    /**
     * This screen has no drawer, so this always throws.
     */
    @Override
    void openDrawer() {
        throw new IllegalArgumentException("No drawer on this screen");
    }
}
