/*
 * Ten constants, one for each request section that query-string parameters can fill, from content
 * and device through geo, user and accelerometer to the SDK extension.
 */
package com.calrefen.android.sdk;

/**
 * The request sections that take publisher query-string parameters.
 */
enum JsonParamsCategory {
    YuMeJSONAppParamsCategoryContent,
    YuMeJSONAppParamsCategoryContentExtn,
    YuMeJSONAppParamsCategoryDevice,
    YuMeJSONAppParamsCategoryDeviceExtn,
    YuMeJSONAppParamsCategoryDeviceGeo,
    YuMeJSONAppParamsCategoryDeviceGeoExtn,
    YuMeJSONAppParamsCategoryUser,
    YuMeJSONAppParamsCategoryUserDemography,
    YuMeJSONAppParamsCategoryAccelerometer,
    YuMeJSONAppParamsCategoryYuMeSDKExtn
}
