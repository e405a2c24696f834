/*
 * Screen of six follow buttons that each open WebViewActivity with a short key under the "key"
 * extra. All six share this activity as their click listener. onClick maps the tapped view's id to
 * one key, stores it in follow_urls, and starts WebViewActivity with it.
 */
package com.pelralix.joynews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class FollowUs extends AppCompatActivity implements View.OnClickListener {
    /**
     * Values sent under the "key" extra; each button maps to exactly one of these in onClick.
     */
    final String KEY_GHANALIVETV = "ghanalivetv";
    final String KEY_FACEBOOK = "fb";
    final String KEY_GOOGLE = "g+";
    final String KEY_TWIITER = "tweet";
    final String KEY_INSTAGRAM = "insta";
    final String KEY_YOUTUBE = "utube";
    Button btn_ghanalivetv, facebook_btn, google_btn, twitter_btn, instagarm_btn, youtube_btn;
    /**
     * Holds the last chosen key; it is kept between clicks and only read right after being set in
     * onClick.
     */
    String follow_urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.follow_us);


        // Load the banner ad
        com.google.android.gms.ads.AdView mAdView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        btn_ghanalivetv = findViewById(R.id.ghanalivetv_btn);
        facebook_btn = findViewById(R.id.facebook_id);
        google_btn = findViewById(R.id.google_id);
        twitter_btn = findViewById(R.id.twitter_id);
        instagarm_btn = findViewById(R.id.instagram_id);
        youtube_btn = findViewById(R.id.youtube_id);
        facebook_btn.setOnClickListener(this);
        google_btn.setOnClickListener(this);
        twitter_btn.setOnClickListener(this);
        instagarm_btn.setOnClickListener(this);
        youtube_btn.setOnClickListener(this);
        btn_ghanalivetv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each of the six registered ids has a case, e.g. tapping the twitter_id button sets
        // follow_urls to "tweet"; a view id outside these cases would leave the previous value, or
        // null on the first click, in follow_urls.
        switch (v.getId()) {
            case R.id.ghanalivetv_btn:
                follow_urls = KEY_GHANALIVETV;
                break;
            case R.id.facebook_id:
                follow_urls = KEY_FACEBOOK;
                break;
            case R.id.google_id:
                follow_urls = KEY_GOOGLE;
                break;
            case R.id.twitter_id:
                follow_urls = KEY_TWIITER;
                break;
            case R.id.youtube_id:
                follow_urls = KEY_YOUTUBE;
                break;
            case R.id.instagram_id:
                follow_urls = KEY_INSTAGRAM;
                break;
        }
        // Intent to pass values to another class
        Intent intent = new Intent(FollowUs.this, WebViewActivity.class);

        // Put values into intent and start
        // of second class
        intent.putExtra("key", follow_urls);
        // A new WebViewActivity is started on every tap, and this screen stays on the back stack.
        startActivity(intent);

    }
}
