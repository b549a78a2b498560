package com.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer attribution SDK, which can't be had here: it keeps the key and logs
 * each tracking call instead of sending it.
 */
public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static String key;

    private AppsFlyerLib() {
    }


    public static void setAppsFlyerKey(String appsFlyerKey) {
        key = appsFlyerKey;
    }


    public static void sendTracking(Context context) {
        Log.i(TAG, "install tracked for " + context.getPackageName() + " with key '" + key + "'");
    }
}
