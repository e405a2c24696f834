/*
 * Calls zzf(true), ends the display through zzv with status code 7, then expects a log line naming
 * that code and isRunning false.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteDisplayEndedTest {
    @Test
    public void endLogsTheStatusCodeAndRecordsTheDisplayStopped() {
        CastRemoteDisplayLocalService.zzf(true);

        new zzv(new CastRemoteDisplayLocalService()).onRemoteDisplayEnded(new Status(7));

        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Cast screen has ended: 7")));
        assertFalse(CastRemoteDisplayLocalService.isRunning);
    }
}
