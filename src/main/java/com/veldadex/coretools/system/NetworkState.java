package com.veldadex.coretools.system;

/**
 * State of the active network connection.
 */
public enum NetworkState {
    CONNECTED,
    DISCONNECTED
}
