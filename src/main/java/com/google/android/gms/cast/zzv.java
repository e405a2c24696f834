/*
 * Session callback that, when the remote display ends, logs the ending status code through
 * CastRemoteDisplayLocalService.zzaps and then calls CastRemoteDisplayLocalService.zzf with false.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

final class zzv implements CastRemoteDisplay.CastRemoteDisplaySessionCallbacks {

    zzv(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
    }

    @Override
    public final void onRemoteDisplayEnded(Status status) {
        CastRemoteDisplayLocalService.zzaps.zzb(String.format("Cast screen has ended: %d", status.getStatusCode()));
        CastRemoteDisplayLocalService.zzf(false);
    }
}
