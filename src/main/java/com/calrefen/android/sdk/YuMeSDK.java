package com.calrefen.android.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * The SDK's public side: it asks the ad network for a pre-roll ad and shows what it serves.
 */
public class YuMeSDK {
    private final Logger logger = Logger.getInstance();
    private final AdNetwork adNetwork = new AdNetwork();
    private final SdkContext sdkContext;
    private boolean adServed = false;

    public YuMeSDK(Context context, YuMeAdParams adParams, YuMeAppInterface appInterface) {
        sdkContext = new SdkContext(context, adParams, appInterface);
    }

    /**
     * Requests a pre-roll ad and tells whether the ad network served one.
     */
    public boolean isAdAvailable() {
        JSONObject request = new JSONFramer(sdkContext).buildRequest(YuMeAdBlockType.PREROLL, false);
        logger.logInfo("Ad request: " + request);
        adServed = request != null && adNetwork.requestAd(request);
        return adServed;
    }

    public boolean displayAd(FrameLayout adLayout) {
        return adServed && adNetwork.showAd(adLayout);
    }

    public void stopAd() {
        adServed = false;
    }
}
