/*
 * Holds the SDK version that YuMeBSP puts in its user agent.
 */
package com.calrefen.android.sdk;

class SdkInfo {
    private static final String VERSION = "1.0";

    static String getVersion() {
        return VERSION;
    }
}
