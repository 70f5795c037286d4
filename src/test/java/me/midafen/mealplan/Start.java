/*
 * Port 0 lets the server take any free port. Its URL is committed to the app's preferences before
 * the launcher is built, so the app talks to it. The launcher's first started intent, extras
 * included, is built into the next screen. The main looper is then idled for about two seconds so
 * background loads can post their results. The shown texts are printed depth first, and the server
 * stops in finally even when a step throws.
 */
package me.midafen.mealplan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import me.midafen.mealplan.ui.LoginActivity;

/**
 * Runs the app in its host, Robolectric: starts the backend stand-in, launches the launcher activity, follows it to
 * the screen it opens and prints the texts shown there. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE)
                    .edit().putString("me.midafen.mealplan.common.SERVER_URL", server.url()).commit();
            Activity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            // The class named in the intent's component is loaded by name; asSubclass throws if it
            // is not an Activity.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Meal Plan started: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
