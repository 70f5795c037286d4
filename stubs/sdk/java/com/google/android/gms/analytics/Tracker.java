package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for Google Analytics v4 (no served version runs beside Firebase here): only the members the app calls.
 * The builders build the hit's parameter map; a tracker keeps the last hit it was sent.
 */
public class Tracker {
    private final Map<String, String> parameters = new HashMap<>();
    private Map<String, String> lastHit;

    Tracker(String trackingId) {
        parameters.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void set(String key, String value) {
        parameters.put(key, value);
    }

    public void send(Map<String, String> hit) {
        lastHit = new HashMap<>(parameters);
        lastHit.putAll(hit);
    }
}
