package com.brinetec.keyeea89442.model;

import android.app.Activity;

/**
 * Keeps the running activity until release drops it.
 */
public class ActivityLifecycle {
    private Activity activity;

    public ActivityLifecycle(Activity activity) {
        this.activity = activity;
    }

    /**
     * Drops the reference so the ended activity is no longer held here.
     */
    public void release() {
        activity = null;
    }
}
