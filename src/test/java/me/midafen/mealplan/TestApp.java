package me.midafen.mealplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import me.midafen.mealplan.common.CacheDatabase;
import me.midafen.mealplan.common.SelectRecipeKeeper;
import me.midafen.mealplan.common.SettingsWrapper;
import me.midafen.mealplan.ui.LoginActivity;

/**
 * What the tests share: a fresh install of the app (the singletons that outlive a test's application reset) whose
 * server preference points at the backend stand-in, started for the test on a free port; and the looks and taps
 * that the tests make on the screens.
 */
public class TestApp extends ExternalResource {
    public static final String COMMON = "me.midafen.mealplan.common.";
    public static final String OATS = "Overnight oats with blueberries";
    public final Context context = RuntimeEnvironment.getApplication();
    public BackendServer server;

    @Override
    protected void before() throws Exception {
        // earlier tests' screens would still get broadcasts; this test's application keeps its sync receiver
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        // Reads LocalBroadcastManager's private receiver map by reflection.
        Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(broadcasts, "mReceivers");
        // Iterates over a copy, because unregistering changes the map.
        for (BroadcastReceiver receiver : new ArrayList<>(receivers.keySet())) {
            // Only the receiver that belongs to this test's Application is kept. Any other
            // receiver, or one whose outer instance is an earlier test's application, is removed.
            if (receiver.getClass().getEnclosingClass() != Application.class
                    || ReflectionHelpers.getField(receiver, "this$0") != context) {
                broadcasts.unregisterReceiver(receiver);
            }
        }
        // Cleared so the next getInstance builds it anew for this test's context.
        ReflectionHelpers.setStaticField(SettingsWrapper.class, "instance", null);
        // The cached plans and recipes would otherwise carry over from earlier tests.
        ReflectionHelpers.<Map<?, ?>>getField(CacheDatabase.getInstance(), "plans").clear();
        ReflectionHelpers.<Map<?, ?>>getField(CacheDatabase.getInstance(), "recipes").clear();
        SelectRecipeKeeper.getInstance().reset();
        // Port 0 lets the server take any free port.
        server = BackendServer.start(0);
        useServer(server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public void useServer(String url) {
        // commit() writes before the next screen reads the server preference.
        context.getSharedPreferences(COMMON + "PREFERENCES", Context.MODE_PRIVATE).edit().putString(COMMON + "SERVER_URL", url).commit();
    }

    /** Runs the launcher once, which makes the local user; the screen it opens is left out of what the tests look at. */
    public static void localUser() {
        shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).clearNextStartedActivities();
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each sleeping 20ms and advancing the main looper by 50ms. That is
        // about 4 seconds of real time and 10 seconds of looper time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The last check fails the test with the given description.
        assertTrue(what, condition.getAsBoolean());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, checked. */
    public static Intent next(Activity from, Class<? extends Activity> expected) {
        // Takes the intent off Robolectric's list of started activities, so each intent is
        // returned only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The text of a view in a view, dialog or screen. */
    public static String text(Object in, int id) {
        // Looks the id up in whatever the caller passed: a view, a dialog or a screen.
        View view = in instanceof View ? ((View) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The rows of a list: a RecyclerView's items, or the views a layout holds. */
    public static int rows(Activity screen, int listId) {
        View list = screen.findViewById(listId);
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            // A RecyclerView with no adapter has no rows.
            return adapter == null ? 0 : adapter.getItemCount();
        }
        return ((ViewGroup) list).getChildCount();
    }

    /** The row shown at an adapter position, scrolled to; null while it is not there. */
    public static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Past the last row, null is returned before any scrolling.
        if (rows(screen, listId) <= position) {
            return null;
        }
        list.scrollToPosition(position);
        // Lets the layout after the scroll run, so the holder can be found.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The holder is null while the row has not been laid out.
        return holder == null ? null : holder.itemView;
    }

    /** Taps the view and lets what it posts run (dialog buttons, local broadcasts). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown now, or null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts as shown only while it is still showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps an item of the recipe screens' menu. */
    public static void menu(Activity screen, int itemId) {
        screen.findViewById(R.id.recipe_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's item listener is called directly with the item, as if that item were tapped.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog alert() {
        // Throws if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(Dialog dialog) {
        return text(dialog, android.R.id.message);
    }

    /** Installs an app that handles the filter, as a browser or a share target would be. */
    public static void handles(IntentFilter filter) {
        // A component of another package, standing for an installed app.
        ComponentName app = new ComponentName("com.example.other", "com.example.other.Main");
        // startActivity resolves implicit intents only to filters with the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
