package com.calrefen.android.sdk;

class ConnectionInfo {
    /** The ordinal is sent as the request's connection type, so the order stays as it is. */
    enum ConnectionType {
        UNKNOWN,
        ETHERNET,
        WIFI,
        CELLULAR
    }

    ConnectionType connectionType;
    /** Downstream bandwidth in kbps. */
    int bandwidth;
}
