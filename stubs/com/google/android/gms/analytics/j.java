// Stand-in for the Google Analytics SDK's screen-view hit builder, which is not to be had here;
// the one-letter names are that library's, kept as AnalyticsTracker calls them.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {
    private final Map<String, String> hit = new HashMap<String, String>();

    public j() {
        hit.put("&t", "screenview");
    }

    /**
     * Builds the hit.
     */
    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
