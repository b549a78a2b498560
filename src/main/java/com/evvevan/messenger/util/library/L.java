package com.evvevan.messenger.util.library;

import android.util.Log;

/**
 * Logging under one tag; debug lines only when Utils was initialised in debug mode
 */
public final class L {
    private static final String TAG = "Messenger";

    private L() {
    }


    public static void d(String message) {
        if (Utils.isDebug()) {
            Log.d(TAG, message);
        }
    }


    public static void e(String message) {
        Log.e(TAG, message);
    }


    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
