package com.brinetec.keyeea89442.model;

import android.content.Context;

/**
 * The context's application must be GlobalState, or the cast throws.
 */
public class ComponentInitializer {
    /**
     * Gives GlobalState the image cache that loadImageIntoView uses.
     */
    public static void init(Context context) {
        ((GlobalState) context.getApplicationContext()).setImageCache(new ImageCache());
    }
}
