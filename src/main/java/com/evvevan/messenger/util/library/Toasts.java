/*
 * Shows long or short toasts through the Application held by Utils, so no Activity is needed.
 * Utils.init must run first.
 */
package com.evvevan.messenger.util.library;

import android.widget.Toast;

public final class Toasts {
    private Toasts() {
    }


    public static void showLong(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show();
    }


    public static void showShort(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
