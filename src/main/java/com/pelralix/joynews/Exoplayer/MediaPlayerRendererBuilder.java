/*
 * buildRenderers starts a background task that sets the data source and prepares the player
 * synchronously. On success the task hands the player to VideoPlayer.onRenderersBuilt on the main
 * thread. If cancel comes first, the finished player goes to onCancelled and is released instead
 * of being delivered.
 */
package com.pelralix.joynews.Exoplayer;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

/**
 * Prepares a stream with Android's MediaPlayer off the main thread and hands the prepared player to
 * the VideoPlayer.
 */
public class MediaPlayerRendererBuilder implements HpLib_RendererBuilder {
    private final String url;
    private PrepareTask prepareTask;

    public MediaPlayerRendererBuilder(String url) {
        this.url = url;
    }

    @Override
    public void buildRenderers(VideoPlayer player) {
        // Each call starts a new task, and cancel reaches only the most recent one.
        prepareTask = new PrepareTask(player);
        prepareTask.execute(url);
    }

    @Override
    public void cancel() {
        if (prepareTask != null) {
            // cancel(false) does not interrupt prepare(); the task runs to its end, but Android
            // then calls onCancelled rather than onPostExecute.
            prepareTask.cancel(false);
            prepareTask = null;
        }
    }

    private static class PrepareTask extends AsyncTask<String, Void, MediaPlayer> {
        private final VideoPlayer player;

        PrepareTask(VideoPlayer player) {
            this.player = player;
        }

        protected MediaPlayer doInBackground(String... urls) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(urls[0]);
                mediaPlayer.prepare();
                return mediaPlayer;
            } catch (IOException e) {
                // Only IOException is caught; the player is released and null returned, so
                // VideoPlayer gets no player and playback never starts.
                Log.e("VideoPlayer", "Cannot prepare " + urls[0], e);
                mediaPlayer.release();
                return null;
            }
        }

        protected void onPostExecute(MediaPlayer mediaPlayer) {
            if (mediaPlayer != null) {
                player.onRenderersBuilt(mediaPlayer);
            }
        }

        // A build cancelled while it prepared releases the player that it made.
        protected void onCancelled(MediaPlayer mediaPlayer) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }
}
