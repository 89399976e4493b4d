package com.brinetec.keyeea89442;

import android.app.Activity;
import android.os.Bundle;

import com.brinetec.keyeea89442.model.AppUtils;

/**
 * The launcher: sets the app up on start and lets the next start set it up again.
 */
public class MainActivity extends Activity {
    /**
     * super.onCreate comes first, because Android throws if an activity skips it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initializeApp(this);
    }

    @Override
    protected void onDestroy() {
        AppUtils.shutdown();
        super.onDestroy();
    }
}
