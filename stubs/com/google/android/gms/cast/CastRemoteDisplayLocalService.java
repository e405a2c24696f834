package com.google.android.gms.cast;

import android.util.Log;

/**
 * Stand-in for the cast library's CastRemoteDisplayLocalService (play-services-cast is not served): only what
 * zzv calls, its logger and the record of whether the remote display runs.
 */
public class CastRemoteDisplayLocalService {
    static final CastLogger zzaps = new CastLogger();
    static boolean isRunning;

    static void zzf(boolean running) {
        isRunning = running;
    }

    static final class CastLogger {
        void zzb(String message) {
            Log.d("CastRemoteDisplayLocalService", message);
        }
    }
}
