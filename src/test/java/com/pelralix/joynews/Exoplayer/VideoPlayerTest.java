/*
 * Drives the watch-TV path end to end: MainActivity stores the stream host's address, the click
 * opens VideoPlayer, and VideoPlayer opens AdView first. Once AdView finishes, VideoPlayer resumes
 * and must play the stored TV address. ShadowMediaPlayer stands in for the device's player, so the
 * address has to be registered with it before anything plays.
 */
package com.pelralix.joynews.Exoplayer;

import static com.pelralix.joynews.RealTime.nextStartedActivity;
import static com.pelralix.joynews.RealTime.streamHostData;
import static com.pelralix.joynews.RealTime.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.pelralix.joynews.MainActivity;
import com.pelralix.joynews.R;
import com.pelralix.joynews.helper.YumeAdHelper;
import com.pelralix.joynews.yumeads.AdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Test
    public void watchTvShowsThePreRollAdThenPlaysTheStoredAddress() throws Exception {
        YumeAdHelper.getInstance().reset();
        // Forces a fresh YuMeInterface and SDK for this test.
        YumeAdHelper.getInstance().setYumeSDKInit(false);
        JSONObject tv = streamHostData().getJSONObject("tv");
        // The device's part: the TV address plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tv.getString("url")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity stores the stream host's addresses.
        waitUntil(() -> tv.optString("url").equals(prefs.getString("DECODEURL0", null)));

        main.findViewById(R.id.watch_tv_id).performClick();
        Intent watch = nextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), watch.getComponent().getClassName());
        ActivityController<VideoPlayer> player = Robolectric.buildActivity(VideoPlayer.class, watch).setup();
        Intent ad = nextStartedActivity();
        assertEquals(AdView.class.getName(), ad.getComponent().getClassName());
        // Pausing the player before AdView runs matches a device, where the ad covers it; the
        // resume then takes onResume's playback branch.
        player.pause();
        AdView adView = Robolectric.buildActivity(AdView.class, ad).setup().get();
        waitUntil(adView::isFinishing);
        player.resume();

        // Preparation runs on a background task and is delivered on the main thread, so the player
        // appears only after some waiting.
        waitUntil(() -> player.get().mediaPlayer != null);
        ShadowMediaPlayer mediaPlayer = shadowOf(player.get().mediaPlayer);
        assertEquals(DataSource.toDataSource(tv.getString("url")), mediaPlayer.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer.getState());
        // The title comes from TV_NAME0 and must match the stream host's tv name.
        assertEquals(tv.getString("name"), ((TextView) player.get().findViewById(R.id.video_title)).getText().toString());
    }
}
