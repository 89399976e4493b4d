/*
 * Keeps the Context passed to it; no method reads it.
 */
package com.brinetec.keyeea89442.model;

import android.content.Context;

public class StartupComponent {
    private Context context;

    public StartupComponent(Context context) {
        this.context = context;
    }
}
