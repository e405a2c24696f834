package com.calrefen.android.sdk;

import android.widget.FrameLayout;

import org.json.JSONObject;

/** Stand-in for the YuMe ad network, an ad service: it takes each request body and answers that no ad is available. */
class AdNetwork {
    /** Returns whether an ad was served for the request. */
    boolean requestAd(JSONObject requestBody) {
        return false;
    }

    /** Shows the served ad in the layout; with none served, nothing is shown. */
    boolean showAd(FrameLayout adLayout) {
        return false;
    }
}
