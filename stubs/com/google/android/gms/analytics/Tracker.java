package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker: a hit is logged under the tag "GoogleAnalytics",
 * with the screen name set last.
 */
public final class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }


    public void setScreenName(String name) {
        screenName = name;
    }


    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", "tid=" + trackingId + " screen=" + screenName + " " + hit);
    }
}
