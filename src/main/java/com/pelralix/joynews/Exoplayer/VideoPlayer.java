/*
 * onCreate reads the stored title and address and makes the builder. The first onResume marks the
 * ad as pre-rolled in the shared YumeAdHelper and starts AdView. A later onResume prepares the
 * stream, and onRenderersBuilt attaches it to the surface and starts it. onPause cancels any
 * preparation and releases the player, and a finishing onDestroy resets the shared ad state.
 */
package com.pelralix.joynews.Exoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelralix.joynews.R;
import com.pelralix.joynews.helper.YumeAdHelper;
import com.pelralix.joynews.yumeads.AdView;

/**
 * Plays the TV address stored under "DECODEURL0" in the "JOYNEWS" preferences full screen, after
 * the pre-roll ad.
 */
public class VideoPlayer extends AppCompatActivity {
    HpLib_RendererBuilder rendererBuilder;
    MediaPlayer mediaPlayer;
    SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags hide the status bar while the video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_player);
        surfaceView = findViewById(R.id.video_surface);

        SharedPreferences sp = getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.video_title)).setText(sp.getString("TV_NAME0", ""));
        rendererBuilder = new MediaPlayerRendererBuilder(sp.getString("DECODEURL0", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        YumeAdHelper adHelper = YumeAdHelper.getInstance();
        // The pre-roll ad runs first; playback starts when this screen is in front again.
        if (!adHelper.isAdPreRolled()) {
            adHelper.setAdPreRolled(true);
            startActivity(new Intent(this, AdView.class));
        } else if (mediaPlayer == null) {
            rendererBuilder.buildRenderers(this);
        }
    }

    void onRenderersBuilt(MediaPlayer preparedPlayer) {
        mediaPlayer = preparedPlayer;
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaPlayer.start();
    }

    @Override
    protected void onPause() {
        // Cancelling before releasing means a preparation still running ends in onCancelled, which
        // releases that player, instead of starting sound on a paused screen.
        rendererBuilder.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only when leaving for good, not on a configuration change, so a rotation does not reset
        // the shared ad state.
        if (isFinishing()) {
            YumeAdHelper.getInstance().reset();
        }
        super.onDestroy();
    }
}
