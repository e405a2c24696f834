/*
 * Drives LiveRadio and RadioMediaPlayerService with Robolectric's ShadowMediaPlayer. The @Before
 * step registers the radio address as playable, stores it as DECODEURL1, records the shadow of
 * each new MediaPlayer, opens LiveRadio and waits for its play button to show. The tests check
 * that the button image switches, that service start and stop intents are sent, the player states,
 * volume handling and sharing.
 */
package com.pelralix.joynews.radioplayer;

import static com.pelralix.joynews.RealTime.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.pelralix.joynews.LiveRadio;
import com.pelralix.joynews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {
    private static final String RADIO_URL = "https://radio.streamhost.example/joyfm.mp3";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LiveRadio> screen;
    private LiveRadio liveRadio;
    private ShadowMediaPlayer screenPlayer;
    private View play;

    /**
     * MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay, so the player prepares
     * at once.
     */
    @Before
    public void openLiveRadio() throws InterruptedException {
        // The device's part: the radio address plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RADIO_URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
        app.getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE).edit().putString("DECODEURL1", RADIO_URL).commit();
        // Keeps the shadow of the most recently created player. In the screen-leaving test no
        // service has been built, so it is LiveRadio's own player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> screenPlayer = shadow);
        screen = Robolectric.buildActivity(LiveRadio.class).setup();
        liveRadio = screen.get();
        play = liveRadio.findViewById(R.id.play_pause_id);
        waitUntil(() -> play.getVisibility() == View.VISIBLE);
    }

    /**
     * Compares ConstantState because each getDrawable call returns a new Drawable object, while
     * two drawables from the same resource share their constant state.
     */
    private boolean shows(int drawable) {
        return play.getBackground().getConstantState().equals(liveRadio.getResources().getDrawable(drawable).getConstantState());
    }

    /**
     * Takes one entry off the queue of stopped services, so each call looks at a new stop. It is
     * true only when that stop is for RadioMediaPlayerService.
     */
    private boolean stoppedRadio() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        return stopped != null && stopped.getComponent().getClassName().equals(RadioMediaPlayerService.class.getName());
    }

    @Test
    public void playTapPlaysTheStoredAddressAndAnotherTapStopsIt() throws InterruptedException {
        assertTrue(shows(R.drawable.btn_play));
        play.performClick();

        Intent start = shadowOf(app).getNextStartedService();
        assertTrue(start.getBooleanExtra(RadioMediaPlayerService.START_PLAY, false));
        assertTrue(shows(R.drawable.btn_pause));
        // Robolectric does not run started services, so the test builds one from the captured
        // intent and calls onStartCommand with flags 0 and startId 1.
        ServiceController<RadioMediaPlayerService> service = Robolectric.buildService(RadioMediaPlayerService.class, start).create().startCommand(0, 1);
        ShadowMediaPlayer player = shadowOf(service.get().mediaPlayer);
        // Preparing and starting happen asynchronously, so the test waits for STARTED before
        // checking the data source.
        waitUntil(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(RADIO_URL), player.getDataSource());
        // A new instance reports the service as running, so that state is not kept per instance.
        assertTrue(new RadioMediaPlayerService().isServiceRunning());

        play.performClick();
        assertTrue(stoppedRadio());
        assertTrue(shows(R.drawable.btn_play));
        service.destroy();
        // Destroying the service releases its player, which moves it to END.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(new RadioMediaPlayerService().isServiceRunning());
    }

    @Test
    public void leavingTheScreenReleasesItsPreparedPlayer() {
        // LiveRadio prepares a player of its own during setup. Pausing, stopping and destroying
        // the screen must release it.
        assertEquals(ShadowMediaPlayer.State.PREPARED, screenPlayer.getState());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, screenPlayer.getState());
    }

    @Test
    public void stopButtonAndNoisyAudioStopTheRadio() {
        play.performClick();
        liveRadio.findViewById(R.id.stop_btn_id).performClick();
        assertTrue(stoppedRadio());
        assertTrue(shows(R.drawable.btn_play));

        // Idling the looper lets the receiver handle the noisy-audio broadcast. That must queue a
        // second stop, separate from the one taken off above.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(stoppedRadio());
    }

    @Test
    public void volumeButtonTogglesTheSeekBarWhichTheVolumeKeysMove() {
        SeekBar seekBar = liveRadio.findViewById(R.id.seekBar1);
        View volume = liveRadio.findViewById(R.id.volume_id);
        volume.performClick();
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        volume.performClick();
        assertEquals(View.GONE, seekBar.getVisibility());

        // From progress 3, one volume-up key press must move both the seek bar and the music
        // stream volume to 4 and make the bar visible again.
        seekBar.setProgress(3);
        liveRadio.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, seekBar.getProgress());
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, seekBar.getVisibility());

        liveRadio.findViewById(R.id.share_id).performClick();
        // The share button opens a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(liveRadio).getNextStartedActivity().getAction());
    }
}
