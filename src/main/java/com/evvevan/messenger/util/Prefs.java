/*
 * Reads and writes a few values in the app's default SharedPreferences, which it gets through the
 * Application in Utils. Writes use apply, so a new value can be read back in memory at once while
 * the disk write finishes later. Chooser values are stored as one JSON array string. The desktop
 * address key comes from a string resource, so it shares its value with the settings screen.
 */
package com.evvevan.messenger.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evvevan.messenger.R;
import com.evvevan.messenger.util.library.Res;
import com.evvevan.messenger.util.library.Utils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Values kept in the default SharedPreferences, beside the ones the settings screen writes
 */
public final class Prefs {
    private static final String LAST_ASK_DEFAULT_APP_DIALOG_TIME = "last_ask_default_app_dialog_time";
    private static final String DEFAULT_MESSAGE_CHOOSER_VALUES = "default_message_chooser_values";
    private static final String POST_INSTALL_EVENTS_SENT = "post_install_events_sent";

    private Prefs() {
    }


    private static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.getApp());
    }


    /**
     * Returns 0 when the dialog time was never stored.
     */
    public static long getLastAskDefaultAppDialogTime() {
        return get().getLong(LAST_ASK_DEFAULT_APP_DIALOG_TIME, 0);
    }


    /**
     * Stores the current wall-clock time in milliseconds.
     */
    public static void setLastAskDefaultAppDialogTime() {
        get().edit().putLong(LAST_ASK_DEFAULT_APP_DIALOG_TIME, System.currentTimeMillis()).apply();
    }


    // Null when never stored
    public static String[] getDefaultMessageChooserValues() {
        // A null default tells "never stored" apart from a stored empty array.
        final String stored = get().getString(DEFAULT_MESSAGE_CHOOSER_VALUES, null);
        if (stored == null) {
            return null;
        }
        try {
            // For example, the stored text ["a","b"] becomes {"a", "b"}. Text that does not parse
            // as a JSON array gives null, the same result as a value that was never stored.
            final JSONArray array = new JSONArray(stored);
            final String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.getString(i);
            }
            return values;
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * values must not be null, because the for-each loop would throw a NullPointerException.
     */
    public static void setDefaultMessageChooserValues(String[] values) {
        final JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        get().edit().putString(DEFAULT_MESSAGE_CHOOSER_VALUES, array.toString()).apply();
    }


    // The same key the "incoming messages on desktop" ListPreference writes
    public static String getIncomingMessagesOnDesktopAddress() {
        // Returns null until either the preference screen or putIncomingMessagesOnDesktopAddress
        // has stored an address.
        return get().getString(Res.getString(R.string.pref_key_mobile_to_pc), null);
    }


    public static void putIncomingMessagesOnDesktopAddress(String address) {
        get().edit().putString(Res.getString(R.string.pref_key_mobile_to_pc), address).apply();
    }


    public static boolean isPostInstallEventsSent() {
        // Stays false until setPostInstallEventsSent has run once.
        return get().getBoolean(POST_INSTALL_EVENTS_SENT, false);
    }


    public static void setPostInstallEventsSent() {
        get().edit().putBoolean(POST_INSTALL_EVENTS_SENT, true).apply();
    }
}
