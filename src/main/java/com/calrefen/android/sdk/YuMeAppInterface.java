package com.calrefen.android.sdk;

/**
 * The publisher app's side, which the SDK asks while it builds an ad request.
 */
public interface YuMeAppInterface {
    /** The ad view's size and place, or null when there is no ad view. */
    YuMeAdViewInfo YuMeApp_GetAdViewInfo();

    /** Query-string parameters that take precedence over those of the ad params. */
    String YuMeApp_GetUpdatedQSParams();
}
