/*
 * Launches the ad activity with the SDK marked as not initialised and a query string set on the
 * shared YuMeInterface. It waits until the activity finishes after getting no ad. Then it parses
 * the JSON logged after "Ad request: " under the YuMeSDK tag and checks that the query values
 * reached the request's user and device objects and that its first impression has a video part.
 */
package com.pelralix.joynews.yumeads;

import static com.pelralix.joynews.RealTime.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelralix.joynews.helper.YumeAdHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    @Test
    public void adViewSendsTheQueryStringInTheAdRequestAndFinishesWithNoAd() throws Exception {
        YumeAdHelper.getInstance().setYumeSDKInit(false);
        // The query string is the input; "gender=female" must become gender "F" in the request's
        // user object.
        YuMeInterface.getYuMeInterface().qsParams = "gender=female&lat=5.6&lon=-0.2";

        AdView adView = Robolectric.buildActivity(AdView.class).setup().get();
        // The activity finishing is the only signal the test waits on that the no-ad answer has
        // been handled.
        waitUntil(adView::isFinishing);

        // findFirst().get() throws if no log line starts with "Ad request: ", which fails the
        // test.
        String logged = ShadowLog.getLogsForTag("YuMeSDK").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("Ad request: ")).findFirst().get();
        JSONObject request = new JSONObject(logged.substring("Ad request: ".length()));
        assertEquals("F", request.getJSONObject("user").getString("gender"));
        assertEquals(3, request.getJSONObject("device").getJSONObject("geo").getInt("type"));
        assertTrue(request.getJSONArray("imp").getJSONObject(0).has("video"));
    }
}
