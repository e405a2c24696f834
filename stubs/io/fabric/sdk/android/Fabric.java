package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/** Stand-in for Fabric (not served): the kits are started with nothing to report to. */
public class Fabric {
    public static void with(Context context, Crashlytics... kits) {
        // Nothing is reported.
    }
}
