/*
 * Entry screen. It first makes sure a local user row exists, with id 0 and the temporary-user
 * name. Unless PREVENT_AUTO_LOGIN is true, it opens the current plan at once and finishes.
 * Otherwise it shows an email form. A successful LoginTask stores the auth data, moves local rows
 * from the old user id to the server's id, inserts the signed-in user with the old current plan
 * id, and requests a sync. It then opens the current plan, or the plan with a recipe on top when a
 * recipe id was saved in the "meal_plan" preferences.
 */
package me.midafen.mealplan.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.db.entity.user.User;
import me.midafen.mealplan.http.LoginTask;
import me.midafen.mealplan.http.json.LoginJson;

/**
 * The start: makes sure a local (temporary) user exists and opens the current plan;
 * when asked not to, shows the sign-in form first.
 */
public class LoginActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (storage.getCurrentUser() == null) {
            // Only created when no current user exists, so later starts reuse the same local user.
            storage.insertUser(new User(0, getString(R.string.login_temp_user), null, null, 0));
        }

        // The extra defaults to false, so a plain launch skips the form and goes straight to the
        // plan.
        if (!getIntent().getBooleanExtra("me.midafen.mealplan.common.PREVENT_AUTO_LOGIN", false)) {
            openCurrentPlan();
            return;
        }

        setContentView(R.layout.activity_login);
        findViewById(R.id.login_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ((EditText) findViewById(R.id.login_email)).getText().toString().trim();
                // An empty email is ignored without a message.
                if (email.length() > 0) {
                    signIn(email);
                }
            }
        });
    }

    private void signIn(final String email) {
        new LoginTask(this) {
            @Override
            protected void onPreExecute() {
                createAndShowProgressDialog();
            }

            @Override
            protected void onPostExecute(LoginJson result) {
                closeProgressDialog();
                // A null result means the sign-in failed. The form stays open and no local data
                // changes.
                if (result == null) {
                    Toast.makeText(LoginActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
                    return;
                }

                AuthHeaderKeeper.getInstance(getApplicationContext()).setAuthData(result.userId, result.token);
                // Read before the new user is inserted, so the id and current plan id still come
                // from the local user.
                User oldUser = storage.getCurrentUser();
                // Existing rows are moved to the server id first, so they belong to the user
                // inserted on the next line.
                storage.updateUserIdForAll(oldUser.get_id(), result.userId);
                storage.insertUser(new User(result.userId, result.name, email, result.token, oldUser.getCurrentPlanId()));
                requestSync(0);

                SharedPreferences preferences = getSharedPreferences("meal_plan", MODE_PRIVATE);
                int recipeId = preferences.getInt("recipe_id", -1);
                if (recipeId != -1) {
                    // commit() removes the key synchronously, so the saved recipe opens only once.
                    preferences.edit().remove("recipe_id").commit();
                    Intent recipeIntent = new Intent(LoginActivity.this, RecipeActivity.class);
                    recipeIntent.putExtra("me.midafen.mealplan.common.RECIPE_ID", recipeId);
                    // startActivities builds a back stack, so Back from the recipe lands on the
                    // current plan.
                    startActivities(new Intent[]{currentPlanIntent(), recipeIntent});
                    finish();
                } else {
                    openCurrentPlan();
                }
            }
        }.runTask(email);
    }

    private Intent currentPlanIntent() {
        Intent intent = new Intent(this, CurrentMealPlanActivity.class);
        intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_MODE", "me.midafen.mealplan.common.CURRENT_PLAN_MODE");
        // The plan id is read each time the intent is built, from whichever user the storage
        // returns as current.
        intent.putExtra("me.midafen.mealplan.common.MEAL_PLAN_ID", storage.getCurrentUser().getCurrentPlanId());
        intent.putExtra("me.midafen.mealplan.common.FROM_LOGIN", true);
        return intent;
    }

    private void openCurrentPlan() {
        // Finishing means Back from the plan does not return to this screen.
        startActivity(currentPlanIntent());
        finish();
    }

    @Override
    void openDrawer() {
        throw new IllegalArgumentException("This screen has no drawer");
    }
}
