package com.brinetec.keyeea89442.model;

/**
 * Enum used to identify the tracker that needs to be used for tracking.
 */
public enum TrackerId {
	/**
	 * Only APP_TRACKER is requested in this code.
	 */
	APP_TRACKER,
	ECOMMERCE_TRACKER,
}
