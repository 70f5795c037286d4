/*
 * Sets up process-wide state when the app starts: it records itself as the static instance,
 * initializes Storage and the VK SDK, counts live activities through lifecycle callbacks, and
 * listens on the local broadcast bus for sync requests. Each sync request carries a sync state int
 * that is handed to a new SyncTask. The receiver is registered in onCreate and unregistered in
 * onTerminate. The analytics tracker is built on first request and reused afterwards.
 */
package me.midafen.mealplan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.vk.sdk.VKSdk;

import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.http.SyncTask;

public class Application extends android.app.Application {
    private static Application instance;
    private Tracker tracker;
    /**
     * Changed only by the lifecycle callbacks registered in onCreate. For example, two activities
     * created and one destroyed leaves 1.
     */
    private int created;
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each request runs a fresh SyncTask, and an intent without the extra runs it with
            // state 0.
            new SyncTask(Application.this).runTask(intent.getIntExtra("me.midafen.mealplan.common.SYNC_STATE", 0));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object for anything that runs during the rest of
        // onCreate.
        instance = this;
        Storage.init(this);
        VKSdk.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                created++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                created--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver,
                new IntentFilter("me.midafen.mealplan.common.SYNC_REQUEST"));
    }

    @Override
    public void onTerminate() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        super.onTerminate();
    }

    /**
     * The running application, for the parts that are not handed a Context.
     */
    public static Application getInstance() {
        return instance;
    }

    /**
     * Synchronized so that callers racing on the first request still get one shared tracker. The
     * tracking id comes from the string resources.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.analytics_tracking_id));
        }
        return tracker;
    }

    /**
     * The number of activities alive now.
     */
    public int getCreated() {
        return created;
    }
}
