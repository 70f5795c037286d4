/*
 * Immutable record of a user row, including the token; changing any value, such as the current
 * plan, needs a new instance.
 */
package me.midafen.mealplan.db.entity.user;

/**
 * The user of this device, with the auth token and the plan they follow (0 = none).
 */
public class User {
    private final int _id;
    private final String username;
    private final String email;
    private final String token;
    /**
     * Matches current_plan_id, which defaults to 0 in the user table; as a primitive int it can
     * never be null.
     */
    private final int currentPlanId;

    public User(int _id, String username, String email, String token, int currentPlanId) {
        this._id = _id;
        this.username = username;
        this.email = email;
        this.token = token;
        this.currentPlanId = currentPlanId;
    }

    public int get_id() {
        return _id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public int getCurrentPlanId() {
        return currentPlanId;
    }
}
