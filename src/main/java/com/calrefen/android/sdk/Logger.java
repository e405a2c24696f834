/*
 * One shared instance sends the SDK's error and info messages to the Android log.
 */
package com.calrefen.android.sdk;

import android.util.Log;

/**
 * The SDK's log, under the tag "YuMeSDK".
 */
class Logger {
    private static final String TAG = "YuMeSDK";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final Logger instance = new Logger();

    static Logger getInstance() {
        return instance;
    }

    void logError(String message) {
        Log.e(TAG, message);
    }

    void logInfo(String message) {
        Log.i(TAG, message);
    }
}
