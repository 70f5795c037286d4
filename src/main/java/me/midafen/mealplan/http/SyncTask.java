package me.midafen.mealplan.http;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import me.midafen.mealplan.common.AuthHeaderKeeper;
import me.midafen.mealplan.db.helper.Storage;
import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * One sync round for a signed-in user: sends the rows not synced yet, saves what the server answers, marks the rows
 * synced, then broadcasts SYNC_FINISHED with the state it was started with (also when the round could not be made).
 */
public class SyncTask extends HttpTask<Integer, Integer> {

    public SyncTask(Context context) {
        super(context);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        if (AuthHeaderKeeper.getInstance(context).isAuth()) {
            Storage storage = Storage.getInstance();
            SyncData data = storage.getUnsyncData();
            try {
                storage.saveSyncData(request("POST", "/sync", data != null ? data : new SyncData(), SyncData.class));
                storage.markDataSynced();
            } catch (IOException e) {
                // Not synced now: the rows stay unsynced for the next round.
            }
        }
        return params[0];
    }

    @Override
    protected void onPostExecute(Integer syncState) {
        Intent intent = new Intent("me.midafen.mealplan.common.SYNC_FINISHED");
        intent.putExtra("me.midafen.mealplan.common.SYNC_STATE", syncState);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
