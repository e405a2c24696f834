/*
 * Builds the home screen: a full-screen layout with a banner ad, handlers that open the TV player,
 * a web view, radio, follow, contact and store-rating screens, and two background fetches that
 * keep stream addresses in the "JOYNEWS" preferences. In onCreate, Volley requests for the TV and
 * radio addresses are queued on a queue owned by this activity. Their responses later overwrite
 * the saved keys DECODEURL0, TV_NAME0 and DECODEURL1. Audio focus is state shared with the system:
 * a watch tap requests it through one listener instance, and the navigation methods and onDestroy
 * abandon it through that same instance, so the system can match the pair.
 */
package com.pelralix.joynews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelralix.joynews.Exoplayer.VideoPlayer;
import com.pelralix.joynews.helper.AppController;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity{
    RequestQueue requestQueue;
    AppController appInstance;
    /**
     * Passed as the "key" extra to WebViewActivity when the ghanalivetv button is tapped.
     */
    final String KEY_GHANALIVETV = "ghanalivetv";
    Button btn_watch_tv, btn_live_radio, btn_ghanalivetv, btn_follow,btn_contact, btn_rate;
    /**
     * Written only by the ghanalivetv click handler, just before it is copied into the intent.
     */
    String follow_url;

    //handling audio focus setup
    AudioManager audioManager;
    private static final String TAG = "AudioFocus";
    /**
     * Only logs each focus change; playback is not paused or ducked here. Requests and abandons
     * both pass this one instance, which is how the system pairs them.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.i(TAG, "AUDIOFOCUS_GAIN");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e(TAG, "AUDIOFOCUS_LOSS");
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
     * The result of abandonAudioFocus is ignored; abandoning when no focus is held under this
     * listener changes nothing.
     */
    void releaseAudioFocusForMyApp(Context context)
    {
        AudioManager am = (AudioManager)context.getSystemService(AUDIO_SERVICE);
        am.abandonAudioFocus(mOnAudioFocusChangeListener );
    }
    //requests audio focus and returns whether success or otherwise
    private boolean requestAudioFocusForMyApp(Context context)
    {
        AudioManager am = (AudioManager)context.getSystemService(AUDIO_SERVICE);
        // Asks for long-term focus on the music stream. The call answers at once with
        // AUDIOFOCUS_REQUEST_GRANTED or a failure code, and only the granted case returns true.
        int result = am.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
            Log.d(TAG, "Audio focus received");
            return true;
        }
        else
        {
            Log.d(TAG, "Audio focus NOT received");
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity);

        // Loads the banner once per creation with a default request.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // This queue belongs to the activity, so the two fetches below use it rather than the
        // AppController queue that SplashScreen uses.
        requestQueue = Volley.newRequestQueue(this);

        // Clears any focus still registered under this listener, so the screen starts without
        // holding focus until a watch tap asks for it.
        releaseAudioFocusForMyApp(getApplicationContext());

        // Both fetches only queue requests and return; their responses arrive later on the main
        // thread and write the preferences.
        getData_TV();
        getData_FM();

        // Only the ghanalivetv and watch buttons get listeners in this method; the other four
        // views are looked up but left without one here.
        btn_watch_tv = findViewById(R.id.watch_tv_id);
        btn_live_radio = findViewById(R.id.live_radio_id);
        btn_ghanalivetv = findViewById(R.id.ghanalivetv_btn);
        btn_follow = findViewById(R.id.follow_us_id);
        btn_contact = findViewById(R.id.contact_us_id);
        btn_rate = findViewById(R.id.rate_us_id);

        btn_ghanalivetv.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow_url = KEY_GHANALIVETV;
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("key", follow_url);
                startActivity(intent);
            }
        });

        btn_watch_tv.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request audio focus for playback, this registers the afChangeListener
                boolean gotFocus = requestAudioFocusForMyApp(MainActivity.this);
                // When focus is refused the tap does nothing, so the player never starts without
                // focus.
                if (gotFocus)
                {
                    Intent intent = new Intent(MainActivity.this, VideoPlayer.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches the TV entry list and saves its Base64-decoded URL and its name. The parser expects
     * a reply shaped like {"stream":{"JOY News":[{"url":...,"name":...}]}}.
     */
    private void getData_TV() {
        SharedPreferences prefs = getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // getString with a non-null default never returns null, so the right-hand tests hold
        // whenever the keys are stored, and the left tests cover the missing case. The request
        // therefore goes out on every creation, refreshing the saved values.
        if(!prefs.contains("DECODEURL0") || !prefs.contains("TV_NAME0")||
                prefs.getString("DECODEURL0","") != null||
                prefs.getString("TV_NAME0","") != null) {

            String url = "https://www.streamhost.example/mobile/server1.php/librarydecode.php?package=joynewsjson&device=android&var=VGhpcyBpcyBhbiBlbmNvZGVkIHN0cmluZw";
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.v("YOYO_Response", response);

                    if (response != null) {
                        try {

                            JSONObject main = new JSONObject(response);
                            JSONObject main_object = main.getJSONObject("stream");
                            JSONArray jsonArray = main_object.getJSONArray("JOY News");
                            // Each pass overwrites the same two keys, so with three entries only
                            // the third entry's URL and name remain stored; an empty array leaves
                            // the old values.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject channelJSONObj = jsonArray.getJSONObject(i);
                                //Decode the Base64 url
                                byte[] data = Base64.decode(channelJSONObj.getString("url"), Base64.DEFAULT);
                                String channelUrl = "";
                                try {
                                    // Every Java runtime must support UTF-8, so the empty catch
                                    // only satisfies the checked exception; had it run, channelUrl
                                    // would stay empty.
                                    channelUrl = new String(data, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                }
                                // Strips square brackets wherever they appear, so decoded text
                                // "[abc]" is stored as "abc".
                                channelUrl = channelUrl.replace("[", "").replace("]", "");
                                prefsEditor.putString("DECODEURL0", channelUrl);
                                prefsEditor.putString("TV_NAME0", channelJSONObj.getString("name"));
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background.
                                prefsEditor.apply();
                            }
                        } catch (JSONException e) {
                            // A missing "stream" object or "JOY News" array lands here; values
                            // applied in earlier passes stay saved.
                            Log.v("SplashScreen", "JSON Parsing failed");
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.v("Volley_error", "Error: " + error.getMessage());

                }
            });
            requestQueue.add(strReq);
        }
    }

    /**
     * Same flow as getData_TV for the radio address, except the "url" value is stored as returned,
     * with no Base64 step, and no name is saved.
     */
    private void getData_FM() {

        SharedPreferences prefs = getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // As in getData_TV, the null test always holds with a string default, so this request is
        // sent on every creation.
        if(!prefs.contains("DECODEURL1")||prefs.getString("DECODEURL1","") != null) {
            String url1 = "https://www.streamhost.example/ics/ics-xmls/joyfm.json";
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url1, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.v("YOYO_Response", response);

                    if (response != null) {
                        try {
                            JSONObject main = new JSONObject(response);
                            JSONObject main_object = main.getJSONObject("stream");
                            JSONArray jsonArray = main_object.getJSONArray("JOY News");
                            // Only the last entry's URL survives the loop in DECODEURL1.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject urlJsonObj = jsonArray.getJSONObject(i);
                                String RadioUrl = urlJsonObj.getString("url");

                                RadioUrl = RadioUrl.replace("[", "").replace("]", "");
                                prefsEditor.putString("DECODEURL1", RadioUrl);
                                prefsEditor.apply();
                            }
                        } catch (JSONException e) {
                            Log.v("SplashScreen", "JSON Parsing failed");
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.v("Volley_error", "Error: " + error.getMessage());

                }
            });
            requestQueue.add(strReq);
        }
    }

     /**
      * Focus is abandoned right after the radio screen is launched. startActivity only queues the
      * launch, so the release runs before the new screen appears.
      */
     public void live_radio(View view){
        Intent intent = new Intent(this, LiveRadio.class);
        startActivity(intent);
        releaseAudioFocusForMyApp(this);

        releaseAudioFocusForMyApp(getApplicationContext());
    }

    /**
     * Opens FollowUs, then gives up audio focus the same way live_radio does.
     */
    public void follow_us(View view){
        Intent intent = new Intent(this, FollowUs.class);
        startActivity(intent);
        releaseAudioFocusForMyApp(this);

        releaseAudioFocusForMyApp(getApplicationContext());
    }

    public void contact_us(View view){
        Intent intent = new Intent(this, ContactUs.class);
        startActivity(intent);
        releaseAudioFocusForMyApp(this);

        releaseAudioFocusForMyApp(getApplicationContext());
    }

    public void rate_us(View view){
        try {
            // Opens the store page through the market scheme. If no app handles it, startActivity
            // throws ActivityNotFoundException and the catch logs instead, and the focus release
            // below is skipped in that case.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelralix.joynews"));
            startActivity(rateIntent);
                releaseAudioFocusForMyApp(this);

            releaseAudioFocusForMyApp(getApplicationContext());
        }catch (Exception ex){
            Log.v("rate_us", "Sorry, Service unavailable right now");
        }
    }

    // Gives up the focus that a watch tap took, so the system drops this screen's listener.
    @Override
    protected void onDestroy() {
        releaseAudioFocusForMyApp(getApplicationContext());
        super.onDestroy();
    }

}
