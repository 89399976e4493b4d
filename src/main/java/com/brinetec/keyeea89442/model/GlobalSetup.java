package com.brinetec.keyeea89442.model;

import android.app.Activity;

import com.brinetec.keyeea89442.R;

import java.io.File;

public class GlobalSetup {
    /**
     * Creates the app directory, where the downloaded config and the app's images live.
     */
    public static void init(Activity activity) {
        // mkdirs also creates missing parents; an existing directory gives false, not an error.
        new File(AppUtils.getAppSubDir(activity.getString(R.string.app_key))).mkdirs();
    }
}
