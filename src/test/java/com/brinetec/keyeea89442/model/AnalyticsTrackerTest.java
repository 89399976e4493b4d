/*
 * Checks that two page views each log one hit carrying its screen name and that both are sent
 * through a single tracker.
 */
package com.brinetec.keyeea89442.model;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    @Test
    public void tracksPageViewsThroughOneTracker() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsTracker.trackPageView(context, "Home");
        AnalyticsTracker.trackPageView(context, "Video");

        // Each hit is logged under the Tracker tag, together with the tracking id and the screen
        // name set before it.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        assertEquals(2, hits.size());
        assertTrue(hits.get(0).msg.contains("tid=UA-XXXX-Y cd=Home"));
        assertTrue(hits.get(1).msg.contains("tid=UA-XXXX-Y cd=Video"));
        assertTrue(hits.get(0).msg.contains("screenview"));
        // A single new-tracker log line means the second page view reused the tracker that the
        // first one created.
        assertEquals(1, ShadowLog.getLogsForTag("GoogleAnalytics").size());
    }
}
