/*
 * getYuMeInterface creates one instance on first use and keeps it in YumeAdHelper. The constructor
 * turns the res/values ad settings into YuMeAdParams and builds YuMeSDK with this object as its
 * app interface. AdView registers itself through setAdView so that ad requests can read its layout
 * geometry; before that, the SDK sees no ad view. The other public methods forward to YuMeSDK.
 */
package com.pelralix.joynews.yumeads;

import android.content.Context;
import android.widget.FrameLayout;

import com.calrefen.android.sdk.YuMeAdParams;
import com.calrefen.android.sdk.YuMeAdViewInfo;
import com.calrefen.android.sdk.YuMeAppInterface;
import com.calrefen.android.sdk.YuMePlayType;
import com.calrefen.android.sdk.YuMeSDK;
import com.pelralix.joynews.R;
import com.pelralix.joynews.helper.AppController;
import com.pelralix.joynews.helper.YumeAdHelper;

import java.util.Arrays;

/**
 * The app's side of the YuMe SDK: it starts the SDK once with the ad parameters in res/values,
 * passes AdView's calls on to it and answers its questions about AdView.
 */
public class YuMeInterface implements YuMeAppInterface {
    private final YuMeSDK yuMeSDK;
    private AdView adView;
    /**
     * The query-string parameters for each ad request; they start as the yume_qs_params setting.
     */
    String qsParams;

    private YuMeInterface(Context context) {
        YuMeAdParams adParams = new YuMeAdParams();
        adParams.domainId = context.getString(R.string.yume_domain_id);
        // Both start with the same string; the SDK later asks YuMeApp_GetUpdatedQSParams, so a
        // later change to qsParams overrides the ad params key by key.
        adParams.qsParams = qsParams = context.getString(R.string.yume_qs_params);
        adParams.videoAdFormatsPriorityList = Arrays.asList(context.getResources().getStringArray(R.array.yume_video_formats));
        // valueOf throws IllegalArgumentException unless the setting is exactly NONE,
        // CLICK_TO_PLAY or AUTO_PLAY.
        adParams.ePlayType = YuMePlayType.valueOf(context.getString(R.string.yume_play_type));
        yuMeSDK = new YuMeSDK(context, adParams, this);
    }

    public static YuMeInterface getYuMeInterface() {
        YumeAdHelper adHelper = YumeAdHelper.getInstance();
        // The flag, not a null check, decides, so setting it false forces a new interface and SDK.
        if (!adHelper.isYumeSDKInit()) {
            // The application context, so the SDK holds no activity.
            adHelper.setYuMeInterface(new YuMeInterface(AppController.getInstance()));
            adHelper.setYumeSDKInit(true);
        }
        return adHelper.getYuMeInterface();
    }

    public boolean sdkIsAdAvailable() {
        return yuMeSDK.isAdAvailable();
    }

    public boolean displayAd(FrameLayout adLayout) {
        return yuMeSDK.displayAd(adLayout);
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void backKeyPressed() {
        // Clears the served state, so displayAd returns false until isAdAvailable serves another
        // ad.
        yuMeSDK.stopAd();
    }

    public void stopAd() {
        yuMeSDK.stopAd();
    }

    @Override
    public YuMeAdViewInfo YuMeApp_GetAdViewInfo() {
        if (adView == null) {
            return null;
        }
        YuMeAdViewInfo adViewInfo = new YuMeAdViewInfo();
        adViewInfo.width = adView.fLayout.getWidth();
        adViewInfo.height = adView.fLayout.getHeight();
        adViewInfo.left = adView.fLayout.getLeft();
        adViewInfo.top = adView.fLayout.getTop();
        // AdView supplies the height of the status and title bars above its layout.
        adViewInfo.statusBarAndTitleBarHeight = adView.getStatusBarAndTitleBarHeight();
        return adViewInfo;
    }

    @Override
    public String YuMeApp_GetUpdatedQSParams() {
        return qsParams;
    }
}
