package com.calrefen.android.sdk;

import android.content.Context;

/**
 * What an ad request is built from: the publisher's ad params and app interface, and the device.
 */
class SdkContext {
    final YuMeBSP bsp;
    final SdkConfig config = new SdkConfig();
    private final YuMeAdParams adParams;
    private final YuMeAppInterface appInterface;

    SdkContext(Context context, YuMeAdParams adParams, YuMeAppInterface appInterface) {
        this.bsp = new YuMeBSP(context);
        this.adParams = adParams;
        this.appInterface = appInterface;
    }

    YuMeAdParams getAdParams() {
        return adParams;
    }

    YuMeAppInterface getAppInterface() {
        return appInterface;
    }

    /** The device layer serves as the device manager too. */
    YuMeBSP getDeviceManager() {
        return bsp;
    }
}
