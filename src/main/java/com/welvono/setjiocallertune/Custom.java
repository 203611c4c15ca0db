/*
 * Static helpers for the screens: a connectivity check that reads the system's active network, and
 * a native-ad fill whose empty body leaves the given TemplateView as it is.
 */
package com.welvono.setjiocallertune;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers shared by the screens.
 */
public class Custom {

    /**
     * True when the system reports an active, connected network.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so that case and a network
        // that exists but is not connected both give false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Stand-in: would fill the native ad into the screen's TemplateView. Ads are not rebuilt here,
     * so the view stays empty.
     */
    public static void FBNativeBanner(Activity activity, TemplateView templateView) {
    }
}
