// Stand-in for a third-party SDK that is not to be had here: only the member that
// AppUtils.initializeApp calls. It logs the key it was started with and contacts nothing.
package com.thirdparty.sdk;

import android.util.Log;

public class SdkClient {
    public static void start(String key) {
        Log.i("SdkClient", "started with key " + key);
    }
}
