/*
 * Builds a WebView in code and loads the URL string resource that the key extra picks. The default
 * WebViewClient keeps link clicks inside this view instead of handing them to a browser app.
 */
package com.pelralix.joynews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page for the "key" extra that MainActivity, FollowUs and ContactUs send.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getString(pageFor(getIntent().getStringExtra("key"))));
    }

    private static int pageFor(String key) {
        switch (key) {
            case "fb":
                return R.string.url_facebook;
            case "g+":
                return R.string.url_google;
            case "tweet":
                return R.string.url_twitter;
            case "insta":
                return R.string.url_instagram;
            case "utube":
                return R.string.url_youtube;
            // Any other key, for example "web", opens the url_ghanalivetv page.
            default:
                return R.string.url_ghanalivetv;
        }
    }
}
