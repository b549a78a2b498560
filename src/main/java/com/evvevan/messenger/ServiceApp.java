package com.evvevan.messenger;

import android.content.Context;

import com.evvevan.messenger.util.library.Utils;

/**
 * The application context for the messaging services
 */
public final class ServiceApp {
    private static Context context;

    private ServiceApp() {
    }


    public static void init() {
        context = Utils.getApp();
    }
}
