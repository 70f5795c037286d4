/*
 * Turns an alarm broadcast into a notification, choosing the kind from the NOTIFICATION_MEAL
 * extra. Each kind has a fixed id: lunch 1, dinner 2, plan over 3. That id serves as both the
 * notification id and the request code of its tap intent, so a new notification replaces only an
 * earlier one of the same kind.
 */
package me.midafen.mealplan.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import me.midafen.mealplan.R;
import me.midafen.mealplan.common.MealPlanEndHelper;

/**
 * Posts the app's notifications: without extras "your meal plan is over" (when the plan-end notification is on
 * and the current plan has ended), with NOTIFICATION_MEAL a lunch (1) or dinner (2) reminder.
 */
public class PlanOverNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is missing, this reads 0, so the plan-end alarm (which carries no extras)
        // reaches the last branch. That branch posts only when the plan preference (default on) is
        // set and planEnd reports 1; otherwise nothing is shown.
        int meal = intent.getIntExtra("me.midafen.mealplan.common.NOTIFICATION_MEAL", 0);
        if (meal == 1) {
            post(context, meal, R.string.notification_lunch_title, R.string.notification_lunch_text);
        } else if (meal == 2) {
            post(context, meal, R.string.notification_dinner_title, R.string.notification_dinner_text);
        } else if (context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("me.midafen.mealplan.common.NOTIFICATION_PLAN_MODE", true)
                && MealPlanEndHelper.getInstance().planEnd(context) == 1) {
            post(context, 3, R.string.notification_plan_over_title, R.string.notification_plan_over_text);
        }
    }

    private void post(Context context, int id, int title, int text) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before posting on Android O and later. Creating it again with the
        // same id on every post does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("me.midafen.mealplan.common.NOTIFICATION_CHANNEL",
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "me.midafen.mealplan.common.NOTIFICATION_CHANNEL")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(text))
                .setAutoCancel(true);
        // If the package has no launch intent, the notification is still posted, but tapping it
        // only dismisses it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(id, builder.build());
    }
}
