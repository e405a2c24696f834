/*
 * The ad view's size and position, filled by YuMeInterface from AdView's layout.
 */
package com.calrefen.android.sdk;

public class YuMeAdViewInfo {
    public int width;
    public int height;
    public int left;
    public int top;
    public int statusBarAndTitleBarHeight;
}
