/*
 * A started service that does no work: START_STICKY asks the system to recreate it after a kill,
 * and a null binder refuses binding.
 */
package com.brinetec.keyeea89442.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by AppUtils.initializeApp; keeps running and binds nothing.
 */
public class AppBackgroundService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
