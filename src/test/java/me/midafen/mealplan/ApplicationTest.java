/*
 * Runs one sync round through local broadcasts against the server that the TestApp rule starts.
 * The setup is a local user with a favourite plan and a server already holding another favourite,
 * followed by a SYNC_REQUEST. The test checks that SYNC_FINISHED echoes the requested state and
 * that no unsynced data is left. It also checks that the server's favourite came down and that the
 * local plan went up.
 */
package me.midafen.mealplan;

import static me.midafen.mealplan.TestApp.COMMON;
import static me.midafen.mealplan.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.db.entity.user.User;
import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.http.HttpTask;
import me.midafen.mealplan.http.json.sync.SyncData;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Rule
    public final TestApp app = new TestApp();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void syncRequestSyncsTheRowsAndAnswersWithItsState() throws Exception {
        AuthHeaderKeeper.getInstance(context).setAuthData(1, "anna-3f9a1c7e5b2d4068");
        Storage storage = Storage.getInstance();
        storage.insertUser(new User(1, "anna", "anna@example.com", "anna-3f9a1c7e5b2d4068", 0));
        storage.addFavouriteMealPlanById(2);

        // Another device of the same user has a favourite recipe at the server already.
        SyncData otherDevice = new SyncData();
        SyncData.FavouriteRecipe recipe = new SyncData.FavouriteRecipe();
        recipe.recipeId = 4;
        otherDevice.favoriteRecipes = Collections.singletonList(recipe);
        // Posted before the round, so the round has to pull this favourite down rather than only
        // push.
        HttpTask.request(context, "POST", "/sync", otherDevice, SyncData.class);

        final List<Integer> finished = new ArrayList<>();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        // Registered before the request is sent, so the finish broadcast cannot be missed; the
        // receiver runs on the main looper that waitFor idles.
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent.getIntExtra(COMMON + "SYNC_STATE", 0));
            }
        }, new IntentFilter(COMMON + "SYNC_FINISHED"));
        broadcasts.sendBroadcast(new Intent(COMMON + "SYNC_REQUEST").putExtra(COMMON + "SYNC_STATE", 2));
        // waitFor idles the main looper between checks and fails after 200 tries.
        waitFor("no sync round", () -> !finished.isEmpty());

        assertEquals(Collections.singletonList(2), finished);
        assertNull(storage.getUnsyncData());
        assertTrue(storage.getFavouriteRecipeIds().contains(4));
        // Posting an empty SyncData reads back what the server holds, whose first favourite plan
        // must be the one added locally.
        SyncData atServer = HttpTask.request(context, "POST", "/sync", new SyncData(), SyncData.class);
        assertEquals(2, atServer.favoritePlans.get(0).planId);
    }
}
