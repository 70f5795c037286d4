/*
 * Drives the meal plan screen in its modes under Robolectric. It covers opening a plan from the
 * catalogue, applying it and the alarms that follow, the paid lock, favourites and sharing. It
 * also covers the current plan's day strip and pager, notes, added recipes, the daily food value,
 * the menu and empty state, the plan-end dialog, the settings the plan reads and the plan-over
 * notification. Each test starts as a local user and records every SYNC_FINISHED state, which the
 * apply and push tests poll for. Started activities are taken from Robolectric's record and opened
 * by hand, and results are handed back with receiveResult.
 */
package me.midafen.mealplan.ui;

import static me.midafen.mealplan.TestApp.COMMON;
import static me.midafen.mealplan.TestApp.OATS;
import static me.midafen.mealplan.TestApp.localUser;
import static me.midafen.mealplan.TestApp.open;
import static me.midafen.mealplan.TestApp.shownDialog;
import static me.midafen.mealplan.TestApp.text;
import static me.midafen.mealplan.TestApp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.vk.sdk.VKServiceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import me.midafen.mealplan.Application;
import me.midafen.mealplan.R;
import me.midafen.mealplan.TestApp;
import me.midafen.mealplan.common.LicenseKeeper;
import me.midafen.mealplan.common.MealPlanEndHelper;
import me.midafen.mealplan.db.helper.Storage;

/**
 * The meal plan screens, each use run from its start as the user does it: the current plan, another plan (apply, favourite,
 * share), the user's own plan, the settings the plan reads and the plan-over notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MealPlanActivityTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;

    @Rule
    public final TestApp app = new TestApp();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * States carried by each SYNC_FINISHED broadcast, in arrival order, with -1 when the extra is
     * missing. Tests wait for 2 after an apply and 4 after a push.
     */
    private final List<Integer> syncStates = new ArrayList<>();

    @Before
    public void setUp() {
        localUser();
        // Registered anew for each test on the instance's own list, so each test starts with no
        // recorded states.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                syncStates.add(intent.getIntExtra(COMMON + "SYNC_STATE", -1));
            }
        }, new IntentFilter(COMMON + "SYNC_FINISHED"));
    }

    /** Opens the screen as the caller's startActivityForResult does. */
    private static <T extends Activity> T openFor(Class<T> screen, Intent intent, Activity caller) {
        // Builds the activity without starting it, so the calling activity can be set first and
        // getCallingActivity returns it as after startActivityForResult. setup then runs it from
        // create to resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    /** The Intents started (by any screen: the record is the app's) since the last look, newest per screen or action. */
    private static Map<String, Intent> started(Activity from) {
        // Drains the shadow's record: each read removes what it returns, so a later call sees only
        // newer starts. Keys are the component class, or the action for implicit intents such as
        // the share chooser.
        Map<String, Intent> started = new HashMap<>();
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            started.putIfAbsent(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction(), next);
        }
        return started;
    }

    private static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = started(from).get(screen.getName());
        // Fails with both screen names when the expected start is absent.
        assertNotNull(screen.getSimpleName() + " not started from " + from.getClass().getSimpleName(), intent);
        return intent;
    }

    /**
     * Joins the text of every visible TextView in the tree, one per line, depth first. A hidden
     * group drops its whole subtree, which is how a locked day's recipes count as absent.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            out.append(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static boolean shown(int toast) {
        // True only if the latest toast's text equals the string resource.
        return RuntimeEnvironment.getApplication().getString(toast).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The source the purchase screen the activity opened is given. */
    private static String source(Activity from) {
        // Fails through started() if no purchase screen was opened.
        return started(from, PurchaseActivity.class).getStringExtra(COMMON + "PURCHASE_SOURCE");
    }

    private static String title(Activity screen) {
        // String.valueOf turns a null title into "null" rather than throwing.
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    }

    /** A plan as NewsActivity opens it (MealPlanListAdapter the same, for result 13). */
    private static Intent planIntent(int planId) {
        // Carries only the plan id, with no mode extra.
        return new Intent(RuntimeEnvironment.getApplication(), MealPlanActivity.class).putExtra(COMMON + "MEAL_PLAN_ID", planId);
    }

    private static MealPlanActivity plan(int planId) {
        return open(MealPlanActivity.class, planIntent(planId));
    }

    /** The day page the pager shows. */
    private static ViewGroup page(Activity plan) {
        RecyclerView pager = plan.findViewById(R.id.meal_plan);
        // The child under the centre of the pager's top pixel row is the page on screen; it is
        // null until laid out.
        return (ViewGroup) pager.findChildViewUnder(pager.getWidth() / 2f, 1);
    }

    private static int shownDay(Activity plan) {
        View page = page(plan);
        // The pager position modulo 7 gives the weekday with Monday as 0, so position 9 reads as
        // 2, Wednesday. Returns -1 before layout.
        return page == null ? -1 : ((RecyclerView) page.getParent()).getChildLayoutPosition(page) % 7;
    }

    /** The day the strip marks as selected. */
    private static int stripDay(Activity plan) {
        RecyclerView strip = plan.findViewById(R.id.toolbar_days);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // The selected day is read from text colour: the strip child in the accent colour is
            // selected. Returns -1 if none is.
            if (((TextView) strip.getChildAt(i)).getCurrentTextColor() == ContextCompat.getColor(plan, R.color.colorAccent)) {
                return strip.getChildLayoutPosition(strip.getChildAt(i));
            }
        }
        return -1;
    }

    private static void tapStripDay(Activity plan, int day) throws InterruptedException {
        ((RecyclerView) plan.findViewById(R.id.toolbar_days)).getChildAt(day).performClick();
        // Waits until the pager and the strip agree on the day, since the pager scrolls after the
        // tap.
        waitFor("day " + day + " not shown", () -> shownDay(plan) == day && stripDay(plan) == day);
    }

    /** The card of a meal (0 breakfast .. 6 snack, 7 the daily food value) on the page shown. */
    private static View meal(Activity plan, int index) {
        // Throws if no page is laid out, so callers wait for one first.
        return ((ViewGroup) page(plan).findViewById(R.id.meal_plan_day_meals)).getChildAt(index);
    }

    /** Taps an item of the popup menu shown now: a list in its own window. */
    private static void tapPopupItem(int title) throws Exception {
        // Idles first so the popup's window is attached before it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the global window list by reflection and takes the newest attached view as the
        // popup's root.
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(windows, "mViews");
        // The list may be nested anywhere in that root, hence the recursive search.
        ListView list = listIn(views.get(views.size() - 1));
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (RuntimeEnvironment.getApplication().getString(title).contentEquals(item.getTitle())) {
                // Passes the item id as the click id, as a real selection does, so handlers that
                // switch on it see the right value.
                list.performItemClick(list.getChildAt(i), i, item.getItemId());
                return;
            }
        }
        fail("no popup item " + title);
    }

    private static ListView listIn(View view) {
        ListView found = view instanceof ListView ? (ListView) view : null;
        // Depth first; stops as soon as a child subtree yields a ListView.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = listIn(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private static ShadowAlarmManager alarms() {
        // Shadow of the app's alarm manager, which records the alarms set.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm of the PendingIntent with the request code (1002, 1001, 1003 plan over; 1004, 1005 lunch and dinner). */
    private static ScheduledAlarm alarm(int requestCode) {
        // Matches by the PendingIntent's request code. Returns null if none is scheduled, as
        // asserted when plan-over is off.
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    private static int hourOf(int requestCode) {
        Calendar time = Calendar.getInstance();
        // Throws NullPointerException if no alarm has that code.
        time.setTimeInMillis(alarm(requestCode).triggerAtTime);
        return time.get(Calendar.HOUR_OF_DAY);
    }

    /** The plan's apply button, then Yes in its dialog, until the sync round answers. */
    private MealPlanActivity apply(MealPlanActivity plan) throws InterruptedException {
        // The lamp opens the apply confirm, and Yes accepts the dialog's suggested name.
        plan.findViewById(R.id.meal_plan_lamp).performClick();
        shownDialog().findViewById(R.id.dialog_confirm_current_plan_yes).performClick();
        // Waits for sync state 2, which ends the apply round.
        waitFor("no sync round after apply", () -> syncStates.contains(2));
        return plan;
    }

    /** The first-time notification dialog of an applied plan. */
    private static Dialog notificationDialog() throws InterruptedException {
        // The dialog can come after the sync round, so the test polls until the latest dialog
        // holds the notification OK button.
        waitFor("no notification dialog",
                () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_configure_notifications_ok) != null);
        return shownDialog();
    }

    /** Makes the plan current on its screen (the notification dialog's "OK") and opens the launcher. */
    private MealPlanActivity current(int planId) throws Exception {
        // Dismisses the notification dialog with its cancel button and checks that the plan
        // started the current-plan screen. It then reopens that screen through a fresh launcher.
        MealPlanActivity plan = apply(plan(planId));
        notificationDialog().findViewById(R.id.dialog_configure_notifications_cancel).performClick();
        started(plan, CurrentMealPlanActivity.class);
        return launch();
    }

    private static MealPlanActivity launch() throws InterruptedException {
        // A fresh launcher must start CurrentMealPlanActivity for a user with a current plan; that
        // intent is then opened by hand.
        Activity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MealPlanActivity current = open(CurrentMealPlanActivity.class, started(launcher, CurrentMealPlanActivity.class));
        // Ready once a day page is laid out, or once the empty state offers Create.
        waitFor("no current plan", () -> page(current) != null || current.findViewById(R.id.meal_plan_empty_create).isShown());
        return current;
    }

    /**
     * Applies a plan from the catalogue. The confirm dialog suggests a dated name and the plan
     * becomes current. Its alarms are set, and the result handed to the list starts both settings
     * and the renamed current plan.
     */
    @Test
    public void applyFromThePlanListMakesThePlanCurrentWithItsAlarms() throws Exception {
        Activity list = open(MealPlanListActivity.class, new Intent(context, MealPlanListActivity.class)
                .putExtra(COMMON + "MEAL_PLAN_LIST_MODE", COMMON + "SEARCH_MODE"));
        RecyclerView plans = list.findViewById(R.id.meal_plan_list);
        waitFor("no plans listed", () -> plans.getChildCount() > 0);
        plans.getChildAt(0).performClick();
        IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // Opened with the list as caller, so the plan can answer the list later.
        MealPlanActivity plan = openFor(MealPlanActivity.class, opened.intent, list);
        assertEquals("Balanced week", title(plan));

        plan.findViewById(R.id.meal_plan_lamp).performClick();
        Dialog confirm = shownDialog();
        EditText name = confirm.findViewById(R.id.dialog_confirm_current_plan_name);
        // The suggested name is the plan name followed by a start and an end date, each two
        // digits, a dot or slash, and two digits.
        assertTrue(name.getText().toString().matches("Balanced week \\d\\d[./]\\d\\d - \\d\\d[./]\\d\\d"));
        // Starting now is the default: the start picker stays hidden and the image loading option
        // shows.
        assertFalse(confirm.findViewById(R.id.when_start).isShown());
        assertTrue(confirm.findViewById(R.id.dialog_add_recipe_to_current_plan_load_images).isShown());
        name.setText("Our week");
        confirm.findViewById(R.id.dialog_confirm_current_plan_yes).performClick();
        waitFor("no sync round", () -> syncStates.contains(2));
        // Id 1, the catalogue's first plan, is now the user's current plan.
        assertEquals(1, Storage.getInstance().getCurrentUser().getCurrentPlanId());

        // plan over: at the plan's end and at 11:00 one and two weeks on; the first time the lunch and dinner reminders too
        Dialog notifications = notificationDialog();
        // Builds the expected time, 11:00 one week ahead; each alarm check allows a difference of
        // up to a minute.
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_YEAR, 7);
        week.set(Calendar.HOUR_OF_DAY, 11);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        assertEquals(week.getTimeInMillis(), alarm(1002).triggerAtTime, 60000);
        week.add(Calendar.DAY_OF_YEAR, 7);
        assertEquals(week.getTimeInMillis(), alarm(1001).triggerAtTime, 60000);
        // Alarm 1003 fires seven days from now, not at 11:00.
        assertEquals(System.currentTimeMillis() + 7 * DAY, alarm(1003).triggerAtTime, 60000);
        // Lunch reminder at 12, dinner reminder at 18.
        assertEquals(12, hourOf(1004));
        assertEquals(18, hourOf(1005));

        notifications.findViewById(R.id.dialog_configure_notifications_ok).performClick();
        // Handing the plan's result to the list makes the list start both settings and the current
        // plan.
        shadowOf(list).receiveResult(opened.intent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        Map<String, Intent> next = started(list);
        assertNotNull("no settings", next.get(SettingsActivity.class.getName()));
        Intent current = next.get(CurrentMealPlanActivity.class.getName());
        assertEquals("Our week", title(open(CurrentMealPlanActivity.class, current)));
    }

    @Test
    public void applyWithoutTheServerShowsTheConnectionError() throws Exception {
        MealPlanActivity plan = plan(2);
        plan.findViewById(R.id.meal_plan_lamp).performClick();
        // The server stops after the dialog has opened, so only the confirm's request fails.
        app.server.stop();
        shownDialog().findViewById(R.id.dialog_confirm_current_plan_yes).performClick();
        waitFor("no connection error", () -> shown(R.string.connection_error));
        assertEquals(0, Storage.getInstance().getCurrentUser().getCurrentPlanId());
        // the plan stays as it was: not current, and no sync round opens the current plan
        assertFalse(plan.mealPlan.isCurrent());
        // Gives late callbacks time to run before checking that no apply sync round began.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(syncStates.contains(2));
        // Starts a new server so app.server is running again after the test.
        app.server = BackendServer.start(0);
    }

    @Test
    public void aPaidPlanSendsANonProUserToThePurchaseScreenAndLocksItsDaysFromWednesdayAlsoAfterARotation() throws Exception {
        // Kept as a controller so the activity can be recreated later.
        ActivityController<MealPlanActivity> controller = Robolectric.buildActivity(MealPlanActivity.class, planIntent(3));
        controller.setup();
        MealPlanActivity plan = controller.get();
        plan.findViewById(R.id.meal_plan_lamp).performClick();
        // The source string tells the purchase screen where the user came from; the lamp reports
        // the list source.
        assertEquals("Purchased from meal plan list", source(plan));
        plan.findViewById(R.id.meal_plan_like).performClick();
        started(plan, PurchaseActivity.class);

        // Tuesday (1) is still open, and Wednesday (2) shows the locked message instead of its
        // recipes.
        tapStripDay(plan, 1);
        assertTrue(texts(page(plan)).contains("Red lentil soup"));
        tapStripDay(plan, 2);
        assertTrue(texts(page(plan)).contains(context.getString(R.string.meal_plan_day_locked_message)));
        assertFalse(texts(page(plan)).contains("Shakshuka"));
        // recreate destroys and rebuilds the activity as a rotation does, so the day must come
        // back from saved state.
        MealPlanActivity rotated = controller.recreate().get();
        waitFor("the day lost on rotation", () -> shownDay(rotated) == 2 && stripDay(rotated) == 2);
        page(rotated).findViewById(R.id.view_meal_plan_day_locked_buy).performClick();
        assertEquals("Purchased from meal plan details", source(rotated));
    }

    @Test
    public void favouriteIsAddedWithALikeAndRemoved() throws Exception {
        MealPlanActivity plan = plan(2);
        plan.findViewById(R.id.meal_plan_like).performClick();
        assertEquals(context.getString(R.string.dialog_confirm_favourite_plan_message),
                text(shownDialog(), R.id.dialog_confirm_favourite_plan_message));
        shownDialog().findViewById(R.id.dialog_confirm_favourite_plan_yes).performClick();
        // Polled, because the like reaches the server asynchronously.
        waitFor("not liked at the server", () -> app.server.planLikes(2) == 24);
        waitFor("not a favourite", () -> Storage.getInstance().getFavouriteMealPlanIds().contains(2));
        // The favourite's plan is also saved locally.
        assertNotNull(Storage.getInstance().getMealPlanById(2));

        plan.findViewById(R.id.meal_plan_like).performClick();
        assertEquals(context.getString(R.string.dialog_confirm_favourite_plan_message_delete),
                text(shownDialog(), R.id.dialog_confirm_favourite_plan_message));
        shownDialog().findViewById(R.id.dialog_confirm_favourite_plan_yes).performClick();
        // The removal is checked at once, without polling.
        assertFalse(Storage.getInstance().getFavouriteMealPlanIds().contains(2));

        // the server's push starts a sync round, whose end the plan, opened without a mode, takes in its stride
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(COMMON + "PUSH_MESSAGE_SYNC"));
        // State 4 ends a round started by a push.
        waitFor("no sync round", () -> syncStates.contains(4));
        assertFalse(plan.isFinishing());
    }

    @Test
    public void shareNeedsAConnectionThenOffersTheNetworksAndThePlanText() throws Exception {
        MealPlanActivity plan = plan(1);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the share button only shows the connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        plan.findViewById(R.id.meal_plan_share).performClick();
        assertTrue(shown(R.string.internet_connection_error));

        // online, the INTERNET permission granted at install, and an app that takes text
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Grants INTERNET and registers an app for text/plain ACTION_SEND, so the chooser has a
        // target.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.INTERNET);
        ResolveInfo otherApp = new ResolveInfo();
        otherApp.activityInfo = shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.chat", "Send"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
                otherApp);
        // Expected first day of the plan text: the day name, then one line per meal with its
        // recipe.
        String monday = "Monday\nBreakfast: " + OATS + "\nLunch: Red lentil soup\nDinner: Chicken and peanut stir-fry\n";

        plan.findViewById(R.id.meal_plan_share).performClick();
        shownDialog().findViewById(R.id.dialog_share_common).performClick();
        // The common share opens a chooser. The intent it wraps carries the text, headed by the
        // plan name and the app title.
        Intent text = started(plan).get(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Balanced week - a meal plan from the Meal Plan app\n\n"
                + monday));

        plan.findViewById(R.id.meal_plan_share).performClick();
        shownDialog().findViewById(R.id.dialog_share_google_plus).performClick();
        IntentForResult plus = shadowOf(plan).getNextStartedActivityForResult();
        // Google+ is started for result 4 with the same day text.
        assertEquals(4, plus.requestCode);
        assertTrue(plus.intent.getStringExtra(Intent.EXTRA_TEXT).contains(monday));

        plan.findViewById(R.id.meal_plan_share).performClick();
        shownDialog().findViewById(R.id.dialog_share_vk).performClick();
        // VK starts its service screen, and the plan shows a dialog fragment.
        started(plan, VKServiceActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) plan.getFragmentManager().findFragmentByTag("")).getDialog().isShowing());

        plan.findViewById(R.id.meal_plan_share).performClick();
        shownDialog().findViewById(R.id.dialog_share_facebook).performClick();
        // Facebook starts its SDK activity.
        started(plan, FacebookActivity.class);
    }

    @Test
    public void currentPlanOpensOnTodayAndItsStripAndPagerFollowEachOther() throws Exception {
        MealPlanActivity current = current(1);
        // Monday 0 to Sunday 6, derived from Calendar's Sunday=1 numbering by adding 5 modulo 7.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(today, shownDay(current));
        assertEquals(today, stripDay(current));

        tapStripDay(current, 0);
        String monday = texts(page(current));
        for (String shown : new String[]{"Breakfast", OATS, "Lunch", "Red lentil soup", "Dinner",
                "Chicken and peanut stir-fry", "Cook a double portion of rice for Wednesday."}) {
            assertTrue(shown + " not in " + monday, monday.contains(shown));
        }
        RecyclerView pager = current.findViewById(R.id.meal_plan);
        // Scrolls one page width to the right; the strip must follow the pager, not only the other
        // way round.
        pager.smoothScrollBy(pager.getWidth(), 0);
        waitFor("strip not moved by the pager", () -> stripDay(current) == 1 && shownDay(current) == 1);
        assertTrue(texts(page(current)).contains("Shakshuka"));
    }

    @Test
    public void aNoteIsAddedAndEdited() throws Exception {
        MealPlanActivity current = current(1);
        View lunch = meal(current, 2);
        // A long click, not a click: a click starts the recipe search.
        lunch.findViewById(R.id.meal_plan_day_add).performLongClick();
        assertTrue(lunch.findViewById(R.id.meal_plan_note_edit).isShown());
        ((EditText) lunch.findViewById(R.id.meal_plan_note_edit)).setText("Buy bread");
        lunch.findViewById(R.id.meal_plan_note_done).performClick();
        assertFalse(lunch.findViewById(R.id.meal_plan_note_edit).isShown());
        assertTrue(lunch.findViewById(R.id.meal_plan_note).isShown());
        assertEquals("Buy bread", text(lunch, R.id.meal_plan_note));

        lunch.findViewById(R.id.meal_plan_note_menu).performClick();
        tapPopupItem(R.string.meal_plan_note_menu_edit);
        ((EditText) lunch.findViewById(R.id.meal_plan_note_edit)).setText("Buy rye bread");
        lunch.findViewById(R.id.meal_plan_note_done).performClick();
        // Relaunching proves the edit was stored, not just shown.
        assertEquals("Buy rye bread", text(meal(launch(), 2), R.id.meal_plan_note));
    }

    @Test
    public void addRecipeSearchesForTheSlotAndItsResultExpandsTheMeal() throws Exception {
        MealPlanActivity current = current(1);
        meal(current, 6).findViewById(R.id.meal_plan_day_add).performClick();
        IntentForResult search = shadowOf(current).getNextStartedActivityForResult();
        assertEquals(6, search.requestCode);
        assertEquals(6, search.intent.getIntExtra(COMMON + "MEAL_TYPE", -1));
        assertEquals(COMMON + "SEARCH_MODE", search.intent.getStringExtra(COMMON + "RECIPE_LIST_MODE"));

        // Opened with the plan as caller, so its result can be handed back.
        Activity list = openFor(RecipeListActivity.class, search.intent, current);
        RecyclerView recipes = list.findViewById(R.id.recipe_list);
        waitFor("no recipes", () -> recipes.getChildCount() > 0);
        String name = text(recipes.getChildAt(0), R.id.recipe_name_textView);
        recipes.getChildAt(0).findViewById(R.id.add_to_plan_imageView).performClick();
        shadowOf(current).receiveResult(search.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // the day's page scrolls the snack, with its new recipe, into view
        waitFor("the snack not expanded", () -> page(current) != null && page(current).getScrollY() > 0
                && meal(current, 6).getTop() - page(current).getScrollY() < page(current).getHeight());
        // The new recipe's name shows within the snack card.
        assertTrue(texts(meal(current, 6)).contains(name));
    }

    @Test
    public void dailyFoodValueOffersProOrShowsTheDayTotals() throws Exception {
        MealPlanActivity current = current(1);
        tapStripDay(current, 0);
        assertTrue(meal(current, 7).findViewById(R.id.button_pro_label).isShown());
        meal(current, 7).findViewById(R.id.button).performClick();
        shownDialog().findViewById(R.id.dialog_daily_foodvalue_purchase).performClick();
        assertEquals("Purchased from meal plan details", source(current));

        long now = System.currentTimeMillis();
        // Marks the subscription active from now for 30 days before relaunching, so the new screen
        // reads the pro state.
        LicenseKeeper.getInstance(context).updateSubscriptionState(true, false, now, now + 30 * DAY);
        MealPlanActivity pro = launch();
        // Monday's calories: 320/2 = 160, 270/4 = 67.5 and 610/3 ≈ 203.3, which sum to about 430.8
        // and show as 430.
        tapStripDay(pro, 0);
        // per serving: oats 320/2 + soup 270/4 + stir-fry 610/3 kcal, and so on
        assertEquals("Calories: 430 kcal, proteins: 24 g, fats: 11 g, carbs: 55 g", text(meal(pro, 7), R.id.info));
        assertFalse(meal(pro, 7).findViewById(R.id.button).isShown());
    }

    @Test
    public void theMenuRenamesSharesAndFinishesThePlanWhoseEmptyStateCreatesTheOwnPlan() throws Exception {
        MealPlanActivity current = current(1);
        current.findViewById(R.id.meal_plan_menu).performClick();
        tapPopupItem(R.string.meal_plan_menu_settings);
        IntentForResult settings = shadowOf(current).getNextStartedActivityForResult();
        assertEquals(5, settings.requestCode);
        // The extra holds the current plan's id, 1.
        assertEquals(1, settings.intent.getIntExtra("change_plan_id", 0));
        Activity rename = openFor(CreateMealPlanActivity.class, settings.intent, current);
        ((EditText) rename.findViewById(R.id.create_meal_plan_name)).setText("Family week");
        rename.findViewById(R.id.create_meal_plan_save).performClick();
        shadowOf(current).receiveResult(settings.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Family week", title(current));

        current.findViewById(R.id.meal_plan_menu).performClick();
        tapPopupItem(R.string.meal_plan_menu_share);
        shownDialog().findViewById(R.id.dialog_share_cancel).performClick();

        current.findViewById(R.id.meal_plan_menu).performClick();
        tapPopupItem(R.string.meal_plan_menu_finish);
        assertEquals(context.getString(R.string.dialog_confirm_current_plan_message_delete),
                text(shownDialog(), R.id.dialog_confirm_current_plan_message));
        shownDialog().findViewById(R.id.dialog_confirm_current_plan_yes).performClick();
        // Finishing resets the current plan id to 0 and replaces the page with the empty state
        // under the generic title.
        assertEquals(0, Storage.getInstance().getCurrentUser().getCurrentPlanId());
        assertEquals(context.getString(R.string.meal_plan_current_plan_empty), text(current, R.id.meal_plan_empty_message));
        assertEquals(context.getString(R.string.meal_plan_current), title(current));

        // the empty plan's Choose opens the plan catalogue
        current.findViewById(R.id.meal_plan_empty_select).performClick();
        assertEquals(COMMON + "SEARCH_MODE", started(current, MealPlanListActivity.class).getStringExtra(COMMON + "MEAL_PLAN_LIST_MODE"));

        // the empty plan's Create: the user's own plan becomes current
        current.findViewById(R.id.meal_plan_empty_create).performClick();
        // Create finishes the current screen and starts the create screen.
        assertTrue(current.isFinishing());
        Activity create = open(CreateMealPlanActivity.class, started(current, CreateMealPlanActivity.class));
        int planId = Storage.getInstance().getCurrentUser().getCurrentPlanId();
        assertEquals(-1, Storage.getInstance().getMealPlanById(planId).getOriginalPlanId());
        MealPlanActivity own = open(CurrentMealPlanActivity.class, started(create, CurrentMealPlanActivity.class));
        waitFor("own plan not shown", () -> page(own) != null);
        assertEquals(Storage.getInstance().getMealPlanById(planId).getName(), title(own));
        // The own plan offers + on its meals and hides the apply lamp.
        assertTrue(meal(own, 0).findViewById(R.id.meal_plan_day_add).isShown());
        assertFalse(own.findViewById(R.id.meal_plan_lamp).isShown());
    }

    @Test
    public void planEndDialogProceedsToTheRecommendedPlan() throws Exception {
        current(1);
        // Back-dates the stored plan start by six days, so the plan ends tomorrow.
        MealPlanEndHelper.getInstance().saveMealPlanStartLocal(context, System.currentTimeMillis() - 6 * DAY);
        MealPlanActivity current = launch();
        Dialog end = shownDialog();
        assertEquals("Your meal plan ends tomorrow", text(end, R.id.dialog_plan_end_title));
        assertEquals(context.getString(R.string.choose_recommended_meal_plan), text(end, R.id.dialog_plan_end_message));
        end.findViewById(R.id.dialog_plan_end_proceed).performClick();
        Intent list = started(current, MealPlanListActivity.class);
        assertEquals(2, list.getIntExtra("next_meal_plan_id", 0));
        assertEquals(COMMON + "SEARCH_MODE", list.getStringExtra(COMMON + "MEAL_PLAN_LIST_MODE"));
        assertTrue(current.isFinishing());
        launch();
        // The latest dialog is still the first one, so the second launch showed none.
        assertEquals("shown twice", end, ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsWriteTheAllergiesAndRemindersThePlanReads() throws Exception {
        Activity settings = open(SettingsActivity.class, new Intent(context, SettingsActivity.class));
        settings.findViewById(R.id.settings_allergy_gluten).performClick();
        settings.findViewById(R.id.settings_allergy_dairy).performClick();
        settings.findViewById(R.id.settings_notifications).performClick();
        settings.findViewById(R.id.settings_notifications_meal_plan).performClick();
        assertEquals(12, hourOf(1004));
        assertEquals(18, hourOf(1005));

        // reminders already on and plan-over off: no notification dialog and no plan-over alarm on apply
        MealPlanActivity plan = apply(plan(1));
        MealPlanActivity current = open(CurrentMealPlanActivity.class, started(plan, CurrentMealPlanActivity.class));
        // No plan-over alarm, code 1002, exists after the apply.
        assertNull(alarm(1002));
        waitFor("current plan not laid out", () -> page(current) != null);
        tapStripDay(current, 0);
        ((ViewGroup) meal(current, 0).findViewById(R.id.meal_plan_day_recipes)).getChildAt(0).performClick();
        // Tapping the first recipe of Monday's breakfast starts the recipe screen.
        Activity recipe = open(RecipeActivity.class, started(current, RecipeActivity.class));
        waitFor("no allergy warning", () -> recipe.findViewById(R.id.allergies_textView).isShown());
        assertEquals("Contains: gluten, dairy", text(recipe, R.id.allergies_textView));
    }

    @Test
    public void appliedFromTheNewsItsSettingsOpenAndThePlanOverNotificationIsPostedWhenItsAlarmFires() throws Exception {
        MealPlanActivity plan = apply(plan(1));
        notificationDialog().findViewById(R.id.dialog_configure_notifications_ok).performClick();
        Map<String, Intent> next = started(plan);
        assertNotNull("no current plan", next.get(CurrentMealPlanActivity.class.getName()));
        assertNotNull("no settings", next.get(SettingsActivity.class.getName()));

        // Eight days back puts the plan past its end, so firing the alarm must post one
        // notification.
        MealPlanEndHelper.getInstance().saveMealPlanStartLocal(context, System.currentTimeMillis() - 8 * DAY);
        // fireAlarm sends the alarm's PendingIntent; idling the looper lets the receiving side
        // post.
        alarms().fireAlarm(alarm(1002));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(context.getString(R.string.notification_plan_over_title),
                String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
