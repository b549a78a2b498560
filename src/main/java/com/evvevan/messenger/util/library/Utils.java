/*
 * Holds the Application and the debug flag that init stores, which Res, Toasts, L, Prefs and
 * GATracker read. getApp returns null until init has run. A Handler bound to the main looper lets
 * code on any thread post work to the UI thread, either at once or after a delay.
 */
package com.evvevan.messenger.util.library;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Application-wide helpers
 */
public final class Utils {
    private static Application app;
    private static boolean debug;
    /**
     * The handler is bound to the main looper when the class loads, so runnables posted from any
     * thread run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private Utils() {
    }


    // The debug flag turns on L.d logging
    public static void init(Application application, boolean isDebug) {
        app = application;
        debug = isDebug;
    }


    public static Application getApp() {
        return app;
    }


    public static boolean isDebug() {
        return debug;
    }


    public static String getPackageName() {
        // Throws a NullPointerException if init has not run yet.
        return app.getPackageName();
    }


    public static boolean hasKitKat() {
        // KITKAT is API level 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }


    public static boolean isEmpty(String string) {
        // A string that holds only spaces counts as non-empty.
        return string == null || string.length() == 0;
    }


    public static void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }


    public static void runOnUiThread(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }


    public static void hideKeyboard(View view) {
        final InputMethodManager manager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
