/*
 * Sends analytics hits through one Google Analytics tracker, which is created on first use from
 * the Application in Utils and the tracking id string resource, so Utils.init must run before any
 * call. Screen views set the screen name on the tracker and then send a screenview hit. Each event
 * method builds a hit map from a category and an action. The four default-SMS-app events share one
 * category.
 */
package com.evvevan.messenger.util;

import com.evvevan.messenger.R;
import com.evvevan.messenger.util.library.Res;
import com.evvevan.messenger.util.library.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen and event hits for analytics
 */
public final class GATracker {
    private static final String CATEGORY_DEFAULT_SMS_APP = "Default SMS app";

    private static Tracker tracker;

    private GATracker() {
    }


    /**
     * The first call creates the tracker and stores it in the static field, and every later call
     * returns that same instance.
     */
    private static Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(Utils.getApp())
                    .newTracker(Res.getString(R.string.ga_tracking_id));
        }
        return tracker;
    }


    public static void trackActivity(String screenName) {
        // The screen name is set on the tracker before the hit is sent, so the screenview carries
        // it.
        getTracker().setScreenName(screenName);
        getTracker().send(Collections.singletonMap("t", "screenview"));
    }


    private static void trackEvent(String category, String action) {
        // The hit map keys "ec" and "ea" hold the event category and the event action.
        final Map<String, String> hit = new HashMap<>();
        hit.put("ec", category);
        hit.put("ea", action);
        getTracker().send(hit);
    }


    public static void trackShowAskDefaultSmsAppEvent() {
        trackEvent(CATEGORY_DEFAULT_SMS_APP, "Ask on start");
    }


    public static void trackShowSettingAskDefaultSmsAppEvent() {
        trackEvent(CATEGORY_DEFAULT_SMS_APP, "Ask from settings");
    }


    public static void trackAskDefaultSmsAppYesEvent() {
        trackEvent(CATEGORY_DEFAULT_SMS_APP, "Yes");
    }


    public static void trackAskDefaultSmsAppNoEvent() {
        trackEvent(CATEGORY_DEFAULT_SMS_APP, "No");
    }


    public static void trackPostInstallEvent(boolean isDefaultSmsApp) {
        // The action records whether this app was the default SMS app at the moment the event was
        // sent.
        trackEvent("Post install", isDefaultSmsApp ? "Default SMS app" : "Not default SMS app");
    }
}
