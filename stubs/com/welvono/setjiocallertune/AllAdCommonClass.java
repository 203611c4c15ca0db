package com.welvono.setjiocallertune;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt here: it would show an interstitial ad when a
 * screen opens. It shows nothing, so the screens run without one.
 */
public class AllAdCommonClass {

    public static void AdShowActivityQue(Activity activity) {
    }
}
