// Stand-in for Google Analytics' Tracker: send() keeps each hit in a list instead of sending it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> sent = new ArrayList<>();
    private String screenName;

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null)
            hit.put("&cd", screenName);
        sent.add(hit);
    }

    public List<Map<String, String>> getSent() {
        return sent;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * This method does nothing here; in the library, true makes the tracker send a hit for each
     * uncaught exception.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
