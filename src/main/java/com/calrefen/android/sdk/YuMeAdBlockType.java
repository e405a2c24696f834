/*
 * Where in playback an ad block goes; YuMeSDK requests only PREROLL.
 */
package com.calrefen.android.sdk;

public enum YuMeAdBlockType {
    PREROLL,
    MIDROLL,
    POSTROLL
}
