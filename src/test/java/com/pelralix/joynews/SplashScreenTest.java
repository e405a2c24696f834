/*
 * Tests SplashScreen's startup. On a first launch it fetches stream data, stores the TV and radio
 * addresses in the "JOYNEWS" preferences and starts MainActivity on the main thread. With no
 * network it shows a red "Retry" snackbar and waits for a connectivity broadcast. A broadcast that
 * arrives while it waits must not make it start MainActivity a second time. All waiting goes
 * through RealTime, because the splash works on timers and threads.
 */
package com.pelralix.joynews;

import static com.pelralix.joynews.RealTime.nextStartedActivity;
import static com.pelralix.joynews.RealTime.streamHostData;
import static com.pelralix.joynews.RealTime.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric resets the application between tests, so each test starts with empty preferences
     * unless it seeds them.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);

    @Test
    public void firstLaunchStoresTheStreamHostsAddressesAndOpensMain() throws Exception {
        // Expected values are read from streams.json before launch; the "tv" object gives url and
        // name, and "radio" gives url.
        JSONObject streams = streamHostData();
        Thread[] starter = new Thread[1];
        // The monitor records which thread calls startActivity. Returning null lets the start go
        // ahead unchanged.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                starter[0] = Thread.currentThread();
                return null;
            }
        });

        Robolectric.buildActivity(SplashScreen.class).setup();

        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Checks the start was made on the main looper's thread, not on the thread doing the
        // fetch.
        assertEquals(Looper.getMainLooper().getThread(), starter[0]);
        // Stored keys: DECODEURL0 holds the TV address, TV_NAME0 the TV name and DECODEURL1 the
        // radio address.
        assertEquals(streams.getJSONObject("tv").getString("url"), prefs.getString("DECODEURL0", null));
        assertEquals(streams.getJSONObject("tv").getString("name"), prefs.getString("TV_NAME0", null));
        assertEquals(streams.getJSONObject("radio").getString("url"), prefs.getString("DECODEURL1", null));
    }

    @Test
    public void offlineShowsTheRetrySnackbarUntilAConnectivityBroadcast() throws Exception {
        // Seeds the three keys the first-launch test checks, so this test begins with addresses
        // already stored.
        prefs.edit().putString("DECODEURL0", "tv").putString("TV_NAME0", "JOY News").putString("DECODEURL1", "radio").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // The snackbar is added some time after setup, so the test waits for its text view to
        // exist before reading it.
        waitUntil(() -> splash.findViewById(R.id.snackbar_text) != null);
        TextView message = splash.findViewById(R.id.snackbar_text);
        assertEquals("Sorry! Not connected to internet", message.getText().toString());
        assertEquals(Color.RED, message.getCurrentTextColor());
        assertEquals("Retry", ((Button) splash.findViewById(R.id.snackbar_action)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Reports a connected Wi-Fi network and then sends the connectivity broadcast, which
        // should lead to MainActivity starting.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goingOnlineDuringTheWaitOpensMainOnce() throws Exception {
        prefs.edit().putString("DECODEURL0", "tv").putString("TV_NAME0", "JOY News").putString("DECODEURL1", "radio").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // Robolectric's default network is connected, so this broadcast comes while the splash is
        // still waiting.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Waits for the splash's isTimeOUT flag, then sleeps and idles once more so that any start
        // the timeout posts gets a chance to run.
        waitUntil(() -> splash.isTimeOUT);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        // The first start was already taken off the queue above, so any intent still queued here
        // would be a duplicate start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
