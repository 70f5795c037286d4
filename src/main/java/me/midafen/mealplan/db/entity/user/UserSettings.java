/*
 * Built only from a SyncData.UserSettingValue, copying its key and value. userId and synced start
 * as 0 and false until their setters are called.
 */
package me.midafen.mealplan.db.entity.user;

import me.midafen.mealplan.http.json.sync.SyncData;

/**
 * One synced setting of a user, as a key and a string value.
 */
public class UserSettings {
    /**
     * Together with key this forms the user_settings primary key, so only one value is stored for
     * each user and key.
     */
    private int userId;
    private final String key;
    private final String value;
    private boolean synced;

    public UserSettings(SyncData.UserSettingValue data) {
        key = data.key;
        value = data.value;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
