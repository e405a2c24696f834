package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

/** Stand-in for the cast library's CastRemoteDisplay (play-services-cast is not served): the callbacks that zzv implements. */
public final class CastRemoteDisplay {
    public interface CastRemoteDisplaySessionCallbacks {
        void onRemoteDisplayEnded(Status status);
    }
}
