/*
 * Each test builds a pre-roll request through JSONFramer with a fake app interface that reports no
 * ad view and supplies the given updated parameters, then reads fields of the resulting JSON. The
 * tests cover key-by-key merging, fallbacks for missing or bad values, and comma lists.
 */
package com.calrefen.android.sdk;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSONFramerTest {

    /**
     * A null updatedQsParams means the app interface offers no updates, so only the ad params'
     * string counts.
     */
    private static JSONObject request(String qsParams, String updatedQsParams) {
        YuMeAdParams adParams = new YuMeAdParams();
        adParams.qsParams = qsParams;
        YuMeAppInterface app = new YuMeAppInterface() {
            public YuMeAdViewInfo YuMeApp_GetAdViewInfo() {
                return null;
            }

            public String YuMeApp_GetUpdatedQSParams() {
                return updatedQsParams;
            }
        };
        return new JSONFramer(new SdkContext(RuntimeEnvironment.getApplication(), adParams, app))
                .buildRequest(YuMeAdBlockType.PREROLL, false);
    }

    @Test
    public void updatedParametersTakePrecedenceKeyByKey() throws Exception {
        // Expected: GENDER matches gender regardless of case and female becomes "F"; yob keeps
        // 1990 from the base; city keeps only the text before the second '=', "Kumasi"; "zip="
        // replaces the bare zip with ""; the empty pair is skipped.
        JSONObject request = request("gender=male&yob=1990&city=Accra&zip", "GENDER=female&city=Kumasi=North&&zip=");

        JSONObject user = request.getJSONObject("user");
        assertEquals("F", user.getString("gender"));
        assertEquals(1990, user.getInt("yob"));
        JSONObject geo = request.getJSONObject("device").getJSONObject("geo");
        assertEquals("Kumasi", geo.getString("city"));
        assertEquals("", geo.getString("zip"));
    }

    @Test
    public void missingAndBadNumbersFallBack() throws Exception {
        // Expected: yob "abc" gives 1000 and missing gender gives "0"; ad_break "x" gives 0, while
        // duration 30 holds; one bad axis, yaxis, makes all three axes 0; a latitude alone gives
        // geo type 1 with lon 0.0; country, IP and, with no ad view, video width and height fall
        // back.
        JSONObject request = request("yob=abc&ad_break=x&duration=30&xaxis=5&yaxis=abc&zaxis=1&lat=5.6", null);

        assertEquals(1000, request.getJSONObject("user").getInt("yob"));
        assertEquals("0", request.getJSONObject("user").getString("gender"));
        JSONObject contentExt = request.getJSONObject("app").getJSONObject("content").getJSONObject("ext");
        assertEquals(0, contentExt.getInt("ad_break"));
        assertEquals(30, contentExt.getInt("duration"));
        JSONObject device = request.getJSONObject("device");
        JSONObject accelerometer = device.getJSONObject("ext").getJSONObject("hardware").getJSONObject("accelerometer");
        assertEquals("0,0,0", accelerometer.getInt("xaxis") + "," + accelerometer.getInt("yaxis") + "," + accelerometer.getInt("zaxis"));
        assertEquals(1, device.getJSONObject("geo").getInt("type"));
        assertEquals(0.0, device.getJSONObject("geo").getDouble("lon"), 0);
        assertEquals("USA", device.getJSONObject("geo").getString("country"));
        assertEquals("127.0.0.1", device.getString("ip"));
        JSONObject video = request.getJSONArray("imp").getJSONObject(0).getJSONObject("video");
        assertEquals(0, video.getInt("w"));
        assertEquals(0, video.getInt("h"));
    }

    @Test
    public void commaListsAppendTheirItemsToTheArrays() throws Exception {
        // Empty items in "a,,b," are dropped; hypertext_protocols and delivery hold their fixed
        // values, since the query string names neither.
        JSONObject request = request("tags=a,,b,&exclude_placements=p1", null);

        assertEquals("[\"a\",\"b\"]", request.getJSONObject("app").getJSONObject("content").getJSONObject("ext")
                .getJSONArray("tags").toString());
        assertEquals("[\"p1\"]", request.getJSONObject("ext").getJSONObject("sdk").getJSONArray("exclude_placements").toString());
        assertEquals("[\"https\",\"http\",\"ftp\"]", request.getJSONObject("device").getJSONObject("ext")
                .getJSONArray("hypertext_protocols").toString());
        assertEquals("[1,2]", request.getJSONArray("imp").getJSONObject(0).getJSONObject("video").getJSONArray("delivery").toString());
    }
}
