/*
 * Sends Google Analytics page-view hits, creating trackers lazily and caching them in a static map
 * keyed by TrackerId. trackPageView first checks that the tracking-id string resource is
 * non-empty, then gets or builds the APP_TRACKER and sends a hit for the page name. Every tracker
 * is built with that same tracking id.
 */
package com.brinetec.keyeea89442.model;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.brinetec.keyeea89442.R;

import java.util.HashMap;

public class AnalyticsTracker {

	private static AnalyticsProvider provider = AnalyticsProvider.GOOGLE_ANALYTICS;
	/**
	 * Filled by getTracker with at most one Tracker per TrackerId, kept for the life of the
	 * process.
	 */
	private static HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

    public static void setProvider(AnalyticsProvider provider){
		AnalyticsTracker.provider = provider;
	}
	
	public static void trackPageView(Context ctx, String pageName){
		if(!isConfigured(ctx)) return;
		
		Tracker tracker = getTracker(ctx, TrackerId.APP_TRACKER);
		tracker.a(pageName);
		tracker.send(new com.google.android.gms.analytics.j().a());
		
		System.err.println("Analytics appPageViewed "+pageName+"to ID "+ ctx.getString(R.string.google_analytics_tracking_id));
	}
	
	/**
	 * Synchronized so that concurrent first calls for one id create only one tracker.
	 */
	private synchronized static Tracker getTracker(Context ctx, TrackerId trackerId) {
	    if (!trackers.containsKey(trackerId)) {
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
	      Tracker t = analytics.newTracker(ctx.getString(R.string.google_analytics_tracking_id));
	      // The session timeout is given in seconds, so it is five minutes.
	      t.setSessionTimeout(300L);
	      t.a(true);
	      trackers.put(trackerId, t);
	    }
	    return trackers.get(trackerId);
	}
	
	private static boolean isConfigured(Context ctx) {
		// An empty tracking-id resource turns every trackPageView call into a logged no-op.
		if(ctx.getString(R.string.google_analytics_tracking_id).equals("")) {
			System.err.println("Analytics not ready..");
			return false;
		}
		return true;
	}
}
