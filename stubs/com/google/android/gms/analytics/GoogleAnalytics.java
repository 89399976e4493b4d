// Stand-in for the Google Analytics SDK, which is not to be had here: only the members that
// AnalyticsTracker calls, written from those calls. It sends nothing; Tracker logs each hit.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /**
     * One instance per process.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Log.i("GoogleAnalytics", "new tracker " + trackingId);
        return new Tracker(trackingId);
    }
}
