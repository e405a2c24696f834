/*
 * onCreate sets a static running flag. A start command carrying START_PLAY builds a MediaPlayer
 * for the stored address and prepares it asynchronously, and onPrepared starts playback. onDestroy
 * clears the flag and releases the player, so stopping the service stops the sound.
 */
package com.pelralix.joynews.radioplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the radio address stored under "DECODEURL1" in the "JOYNEWS" preferences while it runs.
 */
public class RadioMediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {
    public static final String START_PLAY = "START_PLAY";
    /**
     * Static, because LiveRadio asks an instance that it makes with new, not the running service.
     */
    private static boolean running = false;
    MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands do nothing while a player exists; a sticky restart brings a null
        // intent and so creates no player.
        if (intent != null && intent.getBooleanExtra(START_PLAY, false) && mediaPlayer == null) {
            String url = getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE).getString("DECODEURL1", "");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            try {
                mediaPlayer.setDataSource(url);
                // prepareAsync returns at once; playback begins when onPrepared is called.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e("RadioMediaPlayerService", "Cannot play " + url, e);
                // stopSelf leads to onDestroy, which releases the half-built player.
                stopSelf();
            }
        }
        // START_STICKY asks Android to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onDestroy() {
        running = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public boolean isServiceRunning() {
        // Reads the static flag, so any instance, even one made with new, reports the running
        // service's state.
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
