/*
 * How the ad plays; YuMeInterface reads it by exact constant name from yume_play_type.
 */
package com.calrefen.android.sdk;

public enum YuMePlayType {
    NONE,
    CLICK_TO_PLAY,
    AUTO_PLAY
}
