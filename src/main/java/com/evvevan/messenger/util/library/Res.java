/*
 * Resolves string, string-array, integer and dimension resources through the Application held by
 * Utils, so Utils.init must run before any call.
 */
package com.evvevan.messenger.util.library;

/**
 * Access to the application's resources
 */
public final class Res {
    private Res() {
    }


    public static String getString(int id) {
        return Utils.getApp().getString(id);
    }


    public static String[] getStringArray(int id) {
        return Utils.getApp().getResources().getStringArray(id);
    }


    public static int getInt(int id) {
        return Utils.getApp().getResources().getInteger(id);
    }


    public static int getDimensionPixelSize(int id) {
        return Utils.getApp().getResources().getDimensionPixelSize(id);
    }
}
