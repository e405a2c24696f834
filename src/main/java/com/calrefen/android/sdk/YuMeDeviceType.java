/*
 * Device class of a request; YuMeBSP picks TELEVISION only in television UI mode.
 */
package com.calrefen.android.sdk;

enum YuMeDeviceType {
    MOBILE,
    TELEVISION
}
