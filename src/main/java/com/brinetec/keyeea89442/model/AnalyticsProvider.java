/*
 * Lists the analytics backends that AnalyticsTracker.setProvider can select; GOOGLE_ANALYTICS is
 * the only one.
 */
package com.brinetec.keyeea89442.model;

public enum AnalyticsProvider {
	GOOGLE_ANALYTICS
}
