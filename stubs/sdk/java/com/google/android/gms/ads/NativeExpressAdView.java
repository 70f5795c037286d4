package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for AdMob (the ad service cannot be reached here): only the members the app calls. An ad view is a
 * plain, blank View; loadAd reports a loaded ad to its AdListener on the main thread, so the app's own show/hide code runs.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
