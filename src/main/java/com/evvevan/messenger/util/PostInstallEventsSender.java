/*
 * Checks a stored flag in Prefs, sends the post-install hit saying whether this app is the default
 * SMS app, then sets the flag so that later calls send nothing.
 */
package com.evvevan.messenger.util;

import com.evvevan.messenger.util.library.Utils;
import com.myandroid.mms.MmsConfig;

/**
 * Sends the post-install events once per installation
 */
public final class PostInstallEventsSender {
    private PostInstallEventsSender() {
    }


    public static void sendPostInstallEventsIfNeeded() {
        if (!Prefs.isPostInstallEventsSent()) {
            GATracker.trackPostInstallEvent(MmsConfig.isDefaultMessenger(Utils.getApp()));
            Prefs.setPostInstallEventsSent();
        }
    }
}
