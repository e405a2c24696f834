/*
 * Each method reads a fresh value from Android system services through the stored application
 * context on every call; nothing else is kept between calls. Device, connection and storage values
 * come back grouped in small holder objects, while the remaining methods return one string or
 * number each. The advertising-id methods return empty strings.
 */
package com.calrefen.android.sdk;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * The SDK's device layer: it reads from Android what an ad request tells of the device and the app.
 * The advertising id needs Google Play services, so it and the values made from it stay empty.
 */
class YuMeBSP {
    /**
     * Bytes in a megabyte, 1048576, as a float so divisions keep fractions: 2147483648 bytes gives
     * 2048.0.
     */
    private static final float MB = 1024f * 1024f;
    private final Context context;

    YuMeBSP(Context context) {
        // Keeping the application context means an Activity passed in is not held for this
        // object's lifetime.
        this.context = context.getApplicationContext();
    }

    YuMeDeviceInfo getDeviceInfo() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        YuMeDeviceInfo info = new YuMeDeviceInfo();
        info.make = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.osPlatform = "android";
        info.swVersion = Build.VERSION.RELEASE;
        info.hwVersion = Build.HARDWARE;
        info.serviceProvider = telephonyManager.getNetworkOperatorName();
        // The ANDROID_ID setting serves as the device's id.
        info.uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.displayDpi = metrics.densityDpi;
        info.displayWidth = metrics.widthPixels;
        info.displayHeight = metrics.heightPixels;
        // Any UI mode other than television, such as car or desk, counts as MOBILE.
        info.eType = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                ? YuMeDeviceType.TELEVISION : YuMeDeviceType.MOBILE;
        return info;
    }

    ConnectionInfo getConnectionInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // When no capabilities come back, the bandwidth is reported as 0.
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        ConnectionInfo info = new ConnectionInfo();
        // UNKNOWN stays when nothing is connected or the network is of another type, such as
        // Bluetooth or VPN.
        info.connectionType = ConnectionInfo.ConnectionType.UNKNOWN;
        if (network != null && network.isConnected()) {
            switch (network.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    info.connectionType = ConnectionInfo.ConnectionType.ETHERNET;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    info.connectionType = ConnectionInfo.ConnectionType.WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    info.connectionType = ConnectionInfo.ConnectionType.CELLULAR;
                    break;
            }
        }
        // The link's estimated downstream rate in kbps, for example 20000 for about 20 Mbps.
        info.bandwidth = capabilities != null ? capabilities.getLinkDownstreamBandwidthKbps() : 0;
        return info;
    }

    StorageInfo getStorageInfo() {
        StorageInfo info = new StorageInfo();
        // Total size of the data partition, not free space; the long byte count divided by the
        // float MB gives megabytes with a fraction.
        info.storageQuotaMb = new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / MB;
        return info;
    }

    String YuMeBSP_GetAppName() {
        // loadLabel gives the manifest label of the app, or its package name when there is none.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    String YuMeBSP_GetAppVersion() {
        try {
            // versionName can still be null when the manifest sets none; the empty string covers
            // only a missing package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    String YuMeBSP_GetUserAgent() {
        // Empty string when the JVM property is not set.
        return System.getProperty("http.agent", "");
    }

    String YuMeBSP_GetYuMeUserAgent() {
        // With an empty http.agent the result is "YuMeSDK/1.0 " with a trailing space.
        return "YuMeSDK/" + SdkInfo.getVersion() + " " + YuMeBSP_GetUserAgent();
    }

    String YuMeBSP_GetAdvertisingId() {
        return "";
    }

    String YuMeBSP_GetAdvertisingIdType() {
        return "";
    }

    String YuMeBSP_GetSHA1AdvertisingId() {
        return "";
    }

    String YuMeBSP_GetMD5AdvertisingId() {
        return "";
    }

    String YuMeBSP_GetIsLimitAdTrackingEnabledFlag() {
        return "";
    }

    int YuMeBSP_GetBatteryLevel() {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Remaining charge as a percentage.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    int YuMeBSP_GetDeviceVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A volume index for the music stream, from 0 up to that stream's maximum, not a
        // percentage.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    int YuMeBSP_GetTotalRAMSizeMB() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // Whole megabytes, cut down: 3221225472 bytes gives 3072.
        return (int) (memoryInfo.totalMem / MB);
    }

    /** Puts the width and height of the screen that the ad plays on into size[0] and size[1]. */
    void YuMeBSP_GetContentViewSize(int[] size) {
        // The whole display's size is used, not the ad view's; size needs at least two slots.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;
    }
}
