// Stand-in for the Google Analytics SDK's Tracker, which is not to be had here: only the members
// that AnalyticsTracker calls, under the names it calls them. send logs the hit instead of
// sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private long sessionTimeout;
    private boolean enabled;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * In seconds.
     */
    public void setSessionTimeout(long seconds) {
        sessionTimeout = seconds;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the screen name that the following hits carry.
     */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "hit " + hit + " tid=" + trackingId + " cd=" + screenName);
    }
}
