package com.google.android.gms.ads;

/*
 * Stand-in for AdMob (the ad service cannot be reached here): only the members the app calls. An ad view is a
 * plain, blank View; loadAd reports a loaded ad to its AdListener on the main thread, so the app's own show/hide code runs.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
