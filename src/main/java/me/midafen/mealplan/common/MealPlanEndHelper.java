package me.midafen.mealplan.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import me.midafen.mealplan.db.helper.Storage;

/**
 * Keeps when the current meal plan started and tells how near its end is. A plan lasts 7 days from its start.
 * Stages, by calendar days from today to the end day: 2 or more days after tomorrow is none (0), the day after
 * tomorrow is "ends soon" (2), tomorrow is "ends tomorrow" (3), today or earlier is "ended" (1); no start is none (0).
 */
public class MealPlanEndHelper {
    private static MealPlanEndHelper instance;

    private MealPlanEndHelper() {
    }

    public static synchronized MealPlanEndHelper getInstance() {
        if (instance == null) {
            instance = new MealPlanEndHelper();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("me.midafen.mealplan.common.PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Stores the start locally and as a user setting, which is synced to the server.
     */
    public void saveMealPlanStart(Context context, long timestamp) {
        saveMealPlanStartLocal(context, timestamp);
        Storage.getInstance().setUserSetting("me.midafen.mealplan.common.MEAL_PLAN_START_TIMESTAMP", String.valueOf(timestamp));
    }

    /**
     * Stores the start on this device only; a new start clears the stage of the last end alert shown.
     */
    public void saveMealPlanStartLocal(Context context, Long timestamp) {
        // An unchanged start keeps the stored alert stage, so saving the same plan again doesn't
        // bring back an alert already shown. timestamp must not be null.
        if (timestamp.equals(getMealPlanStart(context))) {
            return;
        }
        getPreferences(context).edit()
                .putLong("me.midafen.mealplan.common.MEAL_PLAN_START_TIMESTAMP", timestamp)
                .remove("me.midafen.mealplan.common.MEAL_PLAN_END_ALERT_STAGE")
                .apply();
    }

    public void eraseMealPlanStart(Context context) {
        getPreferences(context).edit()
                .remove("me.midafen.mealplan.common.MEAL_PLAN_START_TIMESTAMP")
                .remove("me.midafen.mealplan.common.MEAL_PLAN_END_ALERT_STAGE")
                .apply();
    }

    /**
     * The start of the current plan in milliseconds, or null when no plan has been started.
     */
    public Long getMealPlanStart(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // getLong alone can't tell a missing start from a stored 0, hence the contains check.
        if (!preferences.contains("me.midafen.mealplan.common.MEAL_PLAN_START_TIMESTAMP")) {
            return null;
        }
        return preferences.getLong("me.midafen.mealplan.common.MEAL_PLAN_START_TIMESTAMP", 0);
    }

    /**
     * Each stage is alerted once: after mealPlanEndAlertShown stores a stage, only a different
     * non-zero stage returns true.
     */
    public boolean needShowMealPlanEndAlert(Context context) {
        int stage = planEnd(context);
        return stage != 0 && stage != getPreferences(context).getInt("me.midafen.mealplan.common.MEAL_PLAN_END_ALERT_STAGE", 0);
    }

    public void mealPlanEndAlertShown(Context context) {
        // Stores the stage as it is computed now, so call this right after showing the alert.
        getPreferences(context).edit()
                .putInt("me.midafen.mealplan.common.MEAL_PLAN_END_ALERT_STAGE", planEnd(context))
                .apply();
    }

    public int planEnd(Context context) {
        Long start = getMealPlanStart(context);
        if (start == null) {
            return 0;
        }
        int daysLeft = daysToPlanEnd(start);
        if (daysLeft <= 0) {
            return 1;
        }
        if (daysLeft == 1) {
            return 3;
        }
        if (daysLeft == 2) {
            return 2;
        }
        return 0;
    }

    /**
     * The days left in the current plan (today included), 0 to 2: the default day to start the next plan on.
     */
    public int whenStartNewPlan(Context context) {
        Long start = getMealPlanStart(context);
        if (start == null) {
            return 0;
        }
        // An ended plan gives 0, one day left gives 1, and two or more days give 2.
        return Math.max(0, Math.min(2, daysToPlanEnd(start)));
    }

    /**
     * Counts whole calendar days from today to the day seven days after the start, ignoring the
     * time of day. For example, a Monday 20:00 start ends next Monday, so on Saturday this returns
     * 2.
     */
    private int daysToPlanEnd(long start) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start);
        end.add(Calendar.DAY_OF_YEAR, 7);
        // Rounding absorbs the 23 or 25 hour days around daylight-saving changes, which would
        // otherwise truncate to one day too few.
        return (int) Math.round((startOfDay(end) - startOfDay(Calendar.getInstance())) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Mutates the given calendar.
     */
    private long startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
