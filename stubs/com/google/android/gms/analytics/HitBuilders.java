package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics hit builders: each builds the hit's fields as a map.
 */
public final class HitBuilders {
    private HitBuilders() {
    }


    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            final Map<String, String> hit = new HashMap<>();
            hit.put("t", "screenview");
            return hit;
        }
    }


    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder(String category, String action) {
            hit.put("t", "event");
            hit.put("ec", category);
            hit.put("ea", action);
        }


        public Map<String, String> build() {
            return hit;
        }
    }
}
