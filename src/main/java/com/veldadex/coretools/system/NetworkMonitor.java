/*
 * Reports CONNECTED only when the application context is registered, the connectivity service is
 * found and the active network is connected. Any missing step reads as DISCONNECTED.
 */
package com.veldadex.coretools.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldadex.coretools.app.AppContext;

/**
 * Reads the active network from the system's connectivity service.
 */
public final class NetworkMonitor {

    private NetworkMonitor() {
    }

    public static NetworkState getConnectionState() {
        Context context = AppContext.getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which also gives DISCONNECTED.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? NetworkState.CONNECTED : NetworkState.DISCONNECTED;
    }
}
