/*
 * Shows a landscape start screen while stream addresses are fetched into the "JOYNEWS"
 * preferences, then moves on to MainActivity. onCreate queues the TV and radio fetches through
 * AppController. It then starts a timer thread that waits 2 seconds if any saved address exists,
 * or 8 seconds if none does. The timer then sets isTimeOUT and runs checkConnection on the main
 * thread. hideSplash can be reached from checkConnection after the timeout, or from the
 * connectivity callback, which does not wait for the timer. When offline, a red indefinite
 * snackbar offers Retry, which re-runs checkConnection.
 */
package com.pelralix.joynews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.pelralix.joynews.helper.AppController;
import com.pelralix.joynews.helper.ConnectivityReceiver;
import com.pelralix.joynews.helper.StreamModel;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    final String TAG = "Streams_Request";
    AppController appInstance;
    SharedPreferences.Editor editor;
    Snackbar snackbar;
    /**
     * Static, and reassigned on each creation; the timer thread reads it to choose its delay.
     */
    static SharedPreferences sp;
    /**
     * isTimeOUT starts false and only the timer thread sets it true; checkConnection leaves the
     * screen only once it is true.
     */
    boolean isTimeOUT, isDownloaded;

    public static final String KEY_STREAM = "stream",
            KEY_STREAM_IMAGE = "image",
            KEY_STREAM_NAME = "name",
            KEY_STREAM_URL = "url",
            KEY_STREAM_DESC = "description",
            KEY_STREAM_BU_IMAGE = "backup_image",
            KEY_STREAM_BU_URL = "backup_url";

    private static String TVURLL = null;

    StreamModel myStream;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);
        isTimeOUT = false;
        isDownloaded = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        sp = getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);
        editor =  sp.edit();
        appInstance = AppController.getInstance();
        // Empties the shared StreamModel instance each time this screen starts.
        myStream = StreamModel.getinstance();
        myStream.clearAll();

        Thread timer = new Thread()
        {
            @Override
            public void run()
            {
                try{
                    // Any one saved key picks the short wait: with only DECODEURL1 stored the
                    // timer sleeps 2000 ms, and on a run with none stored it sleeps 8000 ms.
                    if(sp.contains("DECODEURL0") || sp.contains("TV_NAME0") || sp.contains("DECODEURL1")){
                        sleep(2000);
                    }else {
                        sleep(8000);
                    }
                }catch (InterruptedException ie){
                    ie.printStackTrace();
                }finally {
                    // Set in finally, so an interrupted sleep still ends the wait and still
                    // triggers the check.
                    isTimeOUT = true;
                    // The snackbar and the next screen are handled on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkConnection();
                        }
                    });

                }
            }
        };
        // Both fetches are queued before the timer starts; they return at once, and their
        // responses write the preferences later.
        getData_TV();
        getData_FM();
        timer.start();

    }

    /**
     * get the Joy News Stream parameters from Server
     *
     */
    private void getData_TV() {

        // Unlike MainActivity's version, this skips the request when a TV address or name is
        // already saved.
        SharedPreferences prefs = getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // The request goes out only when both keys are absent; if either DECODEURL0 or TV_NAME0
        // exists, nothing is fetched.
        if(!prefs.contains("DECODEURL0") && !prefs.contains("TV_NAME0")){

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
                            // Each pass overwrites the same keys, so only the last entry is kept.
                            for(int i=0; i <jsonArray.length(); i++){
                                JSONObject channelJSONObj = jsonArray.getJSONObject(i);
                                //Decode the Base64 url
                                byte[] data = Base64.decode(channelJSONObj.getString("url"), Base64.DEFAULT);
                                String channelUrl = "";
                                try {
                                    channelUrl = new String(data, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                }
                                channelUrl = channelUrl.replace("[","").replace("]", "");
                                prefsEditor.putString("DECODEURL0", channelUrl);
                                prefsEditor.putString("TV_NAME0", channelJSONObj.getString("name"));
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
            // Queued on AppController's queue, tagged with TAG.
            appInstance.addToRequestQueue(strReq, TAG);
        }
    }

    /**
     * Fetched only when DECODEURL1 is absent. The reply's "url" is stored without Base64 decoding.
     */
    private void getData_FM() {

        SharedPreferences prefs = getSharedPreferences("JOYNEWS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        if(!prefs.contains("DECODEURL1")) {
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
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject urlJsonObj = jsonArray.getJSONObject(i);
                                String RadioUrl = urlJsonObj.getString("url");

                                // Square brackets are removed, so "[abc]" is stored as "abc"; with
                                // several entries the last one wins.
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
            appInstance.addToRequestQueue(strReq, TAG);
        }
    }

    /**
     * hide Splash screen @ startup for a while and proceed to main
     */
    void hideSplash() {
        // The timer and the connectivity callback both come here; only the first one leaves.
        if (isFinishing())
            return;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish makes isFinishing true, which turns any later hideSplash call into a no-op.
        finish();
    }

    /**
     * Method to check the connectivity state
     *
     * @param isConnected connectivity state of mobile device
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // A connected event leaves the splash at once, even before the timer has run out, after
        // re-queuing any fetch whose keys are still missing.
        if (isConnected) {
            getData_TV();
            getData_FM();
            // snackbar stays null until showSnack has run; the catch absorbs the exception that
            // isShown then throws.
            try {
                if (snackbar.isShown())
                    snackbar.dismiss();
            } catch (Exception ex) {
            }
            hideSplash();
        }
        else {
            // Each disconnect event builds and shows a new snackbar.
            showSnack();
        }
    }
    /**
     * register this activity as the connectivity listener
     */
    @Override
    protected void onResume() {
        // Hands this activity to AppController as the connectivity listener on every resume,
        // before super.onResume.
        AppController.getInstance().setConnectivityListener(this);
        super.onResume();
    }

    /**
     * check app connectivity is available
     */
    private void checkConnection() {
        // Called by the timer after its wait and by the Retry action.
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (isConnected) {
            getData_TV();
            getData_FM();
            try {
                if (snackbar.isShown())
                    snackbar.dismiss();
            } catch (Exception ex) {
            }
            // If Retry finds the network before the timer has fired, isTimeOUT is still false and
            // the screen stays; the timer's own call leaves later.
            if (isTimeOUT)
                hideSplash();
        }
        else
            showSnack();
    }

    /**
     * set a callback @startup for possible internet connectivity error
     */
    private void showSnack() {

        String message = "Sorry! Not connected to internet";
        int color = Color.RED;

        // Each call builds a new Snackbar and replaces the field; LENGTH_INDEFINITE keeps it up
        // until it is dismissed.
        snackbar = Snackbar.make(findViewById(R.id.snackbar_splash), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (snackbar.isShown())
                        snackbar.dismiss();
                } catch (Exception ex) {
                }
                // While still offline, checkConnection calls showSnack again and a fresh snackbar
                // appears.
                checkConnection();
            }
        });

        snackbar.setActionTextColor(getResources().getColor(R.color.snackbar_retry));

        snackbar.show();
        View sbView = snackbar.getView();
        // Recolors the message text red; show is then called a second time after the change.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

}
