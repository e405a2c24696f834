/*
 * Live radio screen that plays a stream whose URL is read from the "JOYNEWS" preferences, with
 * play/pause, stop, share and back buttons and a volume seek bar. onCreate wires the views.
 * PlayTask then prepares a local MediaPlayer with that URL on a worker thread. When it finishes,
 * it reveals the play button with a pause or play icon, depending on the saved "CHECK" preference
 * and on whether RadioMediaPlayerService reports that it is running. Playback is started and
 * stopped by starting or stopping RadioMediaPlayerService, and only after audio focus is granted;
 * a permanent focus loss also stops the service. Volume keys and the seek bar both set the music
 * stream volume.
 */
package com.pelralix.joynews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.pelralix.joynews.radioplayer.RadioMediaPlayerService;

import java.io.IOException;

public class LiveRadio extends AppCompatActivity {
    private static final String TAG = "AudioFocus";
    /**
     * Stream URL shared by all instances; it is read in onCreate before PlayTask uses it and read
     * again in onResume, with an empty string when the preference is missing.
     */
    private static String FM_URL;
    /**
     * Gates mediaPlayer.pause in onPause and mediaPlayer.start in onResume; both do nothing while
     * it is false.
     */
    boolean started = false;
    boolean prepared = false;
    boolean play = true;
    /**
     * Value of the "CHECK" preference at creation. The play button writes "1" when it starts the
     * service and "0" when it stops it, and PlayTask uses "1" to restore the pause icon.
     */
    String status = null;
    /**
     * True while the volume button has the seek bar hidden, so its next tap shows it.
     */
    Boolean seek = true;
    Button btn_back, btn_play, btn_stop, btn_share, btn_volume;
    ProgressBar progress_bar;
    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    private String[] radio_url;
    private String[] radio_type;
    private String[] radio_title;
    SeekBar vol_seekbar;
    LottieAnimationView animation_view;
    SharedPreferences sp, URL_FILE;


    /**
     * Created in PlayTask.onPostExecute only to call isServiceRunning.
     */
    RadioMediaPlayerService rs;


    //Interstitial Ads
    private InterstitialAd interstitial;

    /**
     * Reacts to audio focus changes; on a permanent loss the radio service is stopped
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Intent intent;
                    // Only a permanent loss stops the service and resets the icon; a gain or a
                    // transient loss is only logged, and the service is left running.
                    switch (focusChange) {

                        case AudioManager.AUDIOFOCUS_GAIN:
                            Log.i(TAG, "AUDIOFOCUS_GAIN");
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS:
                            Log.e(TAG, "AUDIOFOCUS_LOSS");
                            intent = new Intent(getApplicationContext(), RadioMediaPlayerService.class);
                            stopService(intent);
                            btn_play.setBackgroundResource(R.drawable.btn_play);
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                            break;
                    }
                }
            };

    /**
     * Gives up the audio focus held by this activity
     */
    void releaseAudioFocusForMyApp(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Abandons the focus registered with mOnAudioFocusChangeListener, the same listener that
        // requestAudioFocusForMyApp passes.
        am.abandonAudioFocus(mOnAudioFocusChangeListener);
    }


    /**
     * Requests permanent audio focus on the music stream
     *
     * @return true if the focus was granted
     */
    private boolean requestAudioFocusForMyApp(Context context) {
        boolean audioFocusGranted = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //Request audio focus for playback
        int result = am.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //Focus gained
            audioFocusGranted = true;
            Log.d(TAG, "Audio focus received");
        } else {
            //Focus not granted
            Log.d(TAG, "Audio focus NOT received");
        }
        return audioFocusGranted;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("Activity_Life", "Created");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.live_radio);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Load the banner ad
        com.google.android.gms.ads.AdView mAdView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Read the stream URL from the preferences
        SharedPreferences URL_FILE = getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);
        FM_URL = URL_FILE.getString("DECODEURL1", "");

        // Drops any focus held through this activity's listener before the controls are wired; the
        // play button requests focus again on each tap.
        releaseAudioFocusForMyApp(
                getApplicationContext());

        sp = getSharedPreferences("CHECK", MODE_PRIVATE);
        status = sp.getString("CHECK", "");

        // assign the reference of the activities views to the member variables
        btn_play = findViewById(R.id.play_pause_id);
        btn_share = findViewById(R.id.share_id);
        btn_stop = findViewById(R.id.stop_btn_id);
        btn_back = findViewById(R.id.back_btn_id);
        btn_volume = findViewById(R.id.volume_id);
        progress_bar = findViewById(R.id.progressbarr);
        vol_seekbar = findViewById(R.id.seekBar1);
        animation_view = findViewById(R.id.animation_view);

        // get the audio service
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The seek bar controls the music stream volume
        // get the maximum volume  of the music player
        vol_seekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // get the current volume  from the music player
        vol_seekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // add listener to the seek bar so that any change in the seek bar corresponds with the currently playing music in the music player
        vol_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs for user drags and for setProgress calls from code alike, so the volume
                // keys also set the stream volume; flag 0 shows no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Tints the indeterminate spinner by multiplying its drawable with this color.
        progress_bar.getIndeterminateDrawable().setColorFilter(0xDDDB3136, PorterDuff.Mode.MULTIPLY);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }
        });
        // Play stays disabled and hidden until PlayTask finishes, so no tap reaches the service
        // before then.
        btn_play.setEnabled(false);
        btn_play.setVisibility(View.GONE);
        // Prepared by PlayTask and released in onDestroy; the play button starts
        // RadioMediaPlayerService rather than this player.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // play button
        btn_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                boolean gotFocus = requestAudioFocusForMyApp(LiveRadio.this);
                // Without granted focus the tap does nothing, leaving the icon and the service
                // unchanged.
                if(gotFocus) {
                    // Check if the button currently shows the play icon
                    if (btn_play.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.btn_play).getConstantState())) {

                        Intent intent = new Intent(getApplicationContext(), RadioMediaPlayerService.class);
                        intent.putExtra(RadioMediaPlayerService.START_PLAY, true);
                        startService(intent);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("CHECK", "1");
                        editor.apply();
                        animation_view.setVisibility(View.VISIBLE);
                        play = false;
                        btn_play.setBackgroundResource(R.drawable.btn_pause);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), RadioMediaPlayerService.class);
                        stopService(intent);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("CHECK", "0");
                        editor.apply();
                        animation_view.setVisibility(View.GONE);
                        btn_play.setBackgroundResource(R.drawable.btn_play);
                        play = true;
                    }
                }
            }
        });
        // PlayTask reads only args[0], the URL read from preferences above.
        radio_url = new String[]{FM_URL};
        new PlayTask().execute(radio_url);
        // Share the app's store link
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.pelralix.joynews");
                i.putExtra(Intent.EXTRA_SUBJECT, "Joy Radio");
                startActivity(Intent.createChooser(i, "Share"));
            }
        });

        // stop button
        btn_stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Stops the service and releases focus whatever the current icon, then resets to
                // the play icon so the next play tap starts again.
                animation_view.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), RadioMediaPlayerService.class);
                stopService(intent);
                releaseAudioFocusForMyApp(LiveRadio.this);
                releaseAudioFocusForMyApp(
                        getApplicationContext());
                btn_play.setBackgroundResource(R.drawable.btn_play);
            }
        });

        //back button
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is refreshed from the current volume before it is shown, since the
                // volume may have changed while it was hidden.
                if (seek) {
                    vol_seekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    vol_seekbar.setVisibility(View.VISIBLE);
                    seek = false;
                } else {
                    vol_seekbar.setVisibility(View.GONE);
                    seek = true;
                }
            }
        });
    }

    // Prepares the media player off the main thread, then shows the play button
    private class PlayTask extends AsyncTask<String, Void, Boolean> {

        protected Boolean doInBackground(String... args) {

            try {
                // setDataSource and the blocking prepare run on the worker thread; an IOException
                // leaves prepared false and is only printed.
                mediaPlayer.setDataSource(args[0]);
                mediaPlayer.prepare();
                prepared = true;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return prepared;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            rs = new RadioMediaPlayerService();
            btn_play.setEnabled(true);
            btn_play.setVisibility(View.GONE);

            // The pause icon is restored at once only when the saved state is "1" and
            // isServiceRunning is true; on a first launch status is "", so the else branch runs.
            if (status.equals("1") && rs.isServiceRunning()) {

                 btn_play.setVisibility(View.VISIBLE);
                animation_view.setVisibility(View.VISIBLE);
                btn_play.setBackgroundResource(R.drawable.btn_pause);
            } else {
                Runnable showPlayButton = new Runnable() {
                    @Override
                    public void run() {
                        btn_play.setVisibility(View.VISIBLE);
                        animation_view.setVisibility(View.GONE);
                        btn_play.setBackgroundResource(R.drawable.btn_play);
                    }
                };
                // This Handler is created on the main thread, where onPostExecute runs, so after
                // 800 ms the runnable shows the play button there.
                Handler handler = new Handler();
                handler.postDelayed(showPlayButton, 800);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handles the volume of the music bar
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys move the seek bar by one step, and its listener sets the stream volume;
            // returning true keeps the system from changing the volume as well. setProgress clamps
            // to the range, so with a maximum of 15, pressing up at 15 stays at 15 and pressing
            // down at 0 stays at 0.
            vol_seekbar.setVisibility(View.VISIBLE);
            vol_seekbar = findViewById(R.id.seekBar1);
            int index = vol_seekbar.getProgress();
            vol_seekbar.setProgress(index + 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            vol_seekbar.setVisibility(View.VISIBLE);
            int index = vol_seekbar.getProgress();
            vol_seekbar.setProgress(index - 1);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // If the app is paused
    protected void onPause() {
        Log.v("Activity_Life", "Paused");
        super.onPause();
        if (started) {
            mediaPlayer.pause();

        }
    }

    // The app is resumed
    protected void onResume() {
        Log.v("Activity_Life", "Resumed");
        // Read the stream URL from the preferences
        SharedPreferences URL_FILE = getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);
        FM_URL = URL_FILE.getString("DECODEURL1", "");
        super.onResume();
        if (started) {
            mediaPlayer.start();
        }
    }


    // When the back button is pressed
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Focus is released after finishing, through both the activity and the application
        // context, as the stop button does.
        releaseAudioFocusForMyApp(
                LiveRadio.this);
        releaseAudioFocusForMyApp(
                getApplicationContext());
    }


    // The app is destroyed
    protected void onDestroy() {
        Log.v("Activity_Life", "Destroyed");
        releaseAudioFocusForMyApp(
                LiveRadio.this);
        releaseAudioFocusForMyApp(getApplicationContext());
        // Frees the local player; RadioMediaPlayerService is not stopped here, so a service
        // started from this screen keeps running after it closes.
        mediaPlayer.release();
        super.onDestroy();
    }
}
