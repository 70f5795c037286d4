/*
 * Schedules the app's alarms and decides on each call whether each one should exist. Nothing is
 * kept between calls: the singleton has no state, and every call reads the preferences again. Each
 * alarm gets its own PendingIntent request code: 1003 for the plan end, 1004 for lunch and 1005
 * for dinner. Because of this, scheduling or cancelling one alarm never touches the others, and a
 * repeated call just replaces the same alarm.
 */
package me.midafen.mealplan.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

import me.midafen.mealplan.common.MealPlanEndHelper;

/**
 * Schedules the app's notifications with AlarmManager: the daily lunch (12:00) and dinner (18:00) reminders,
 * and the "plan is over" one at the current plan's end. PlanOverNotificationReceiver posts them all.
 */
public class NotificationHelper {
    private static NotificationHelper instance;

    private NotificationHelper() {
    }

    /**
     * Lazy creation inside a synchronized method, so two threads can't end up building two
     * instances.
     */
    public static synchronized NotificationHelper instance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Each reminder needs the master switch, which defaults to off, and its own switch, which
     * defaults to on. On a fresh install, then, neither is scheduled and any leftover one is
     * cancelled. Call this again after any of these preferences change.
     */
    public void initNotificationSending(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);
        boolean on = preferences.getBoolean("me.midafen.mealplan.common.NOTIFICATION_MODE", false);
        scheduleMealReminder(context, 1, 12, on && preferences.getBoolean("me.midafen.mealplan.common.NOTIFICATION_LUNCH_ON", true));
        scheduleMealReminder(context, 2, 18, on && preferences.getBoolean("me.midafen.mealplan.common.NOTIFICATION_DINNER_ON", true));
    }

    public void initMealPlanEndSending(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent planOver = PendingIntent.getBroadcast(context, 1003, new Intent(context, PlanOverNotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A missing start turns into an end of 0, which is always in the past, so the alarm is
        // cancelled. For example, a plan started 3 days ago sets the alarm 4 days from now.
        Long start = MealPlanEndHelper.getInstance().getMealPlanStart(context);
        long end = start == null ? 0 : start + 7 * AlarmManager.INTERVAL_DAY;
        if (end > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, end, planOver);
        } else {
            alarmManager.cancel(planOver);
        }
    }

    private void scheduleMealReminder(Context context, int meal, int hour, boolean on) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PlanOverNotificationReceiver.class);
        intent.putExtra("me.midafen.mealplan.common.NOTIFICATION_MEAL", meal);
        PendingIntent reminder = PendingIntent.getBroadcast(context, 1003 + meal, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The cancel hits the scheduled alarm because it has the same request code and target. The
        // meal extra plays no part in matching.
        if (!on) {
            alarmManager.cancel(reminder);
            return;
        }
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // For example, if this is called at 13:30, lunch moves to tomorrow at 12:00 and dinner
        // stays at 18:00 today. The repeat is inexact, so the system may shift later firings.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminder);
    }
}
