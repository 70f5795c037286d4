package com.google.android.gms.analytics;

import android.content.Context;

/*
 * Stand-in for Google Analytics v4 (no served version runs beside Firebase here): only the members the app calls.
 * The builders build the hit's parameter map; a tracker keeps the last hit it was sent.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
