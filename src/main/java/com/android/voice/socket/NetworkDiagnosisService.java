package com.android.voice.socket;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by WebSocketService after many failed connection attempts: logs whether the device has
 * a network at all, then stops.
 */
public class NetworkDiagnosisService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectivityManager manager = getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        Log.w("NetworkDiagnosis", capabilities == null ? "no active network" : "active network: " + capabilities);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
