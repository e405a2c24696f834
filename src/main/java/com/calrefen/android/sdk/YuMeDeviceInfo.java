/*
 * Holder that YuMeBSP.getDeviceInfo fills from Build, settings, telephony and display values.
 */
package com.calrefen.android.sdk;

class YuMeDeviceInfo {
    String make;
    String model;
    String osPlatform;
    String swVersion;
    String hwVersion;
    String serviceProvider;
    String uuid;
    int displayDpi;
    int displayWidth;
    int displayHeight;
    YuMeDeviceType eType;
}
