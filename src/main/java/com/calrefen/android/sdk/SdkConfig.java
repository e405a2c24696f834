package com.calrefen.android.sdk;

class SdkConfig {
    /** Version of the config file that the ad server sends; none has come, so it is empty. */
    String configFileVersion = "";
}
