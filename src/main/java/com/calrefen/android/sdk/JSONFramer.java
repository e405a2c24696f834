package com.calrefen.android.sdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON ad request body from the SDK context and the publisher's query-string
 * parameters. Each request is assembled from fixed placeholder values, which publisher parameters
 * then overwrite. Only one request should be built at a time per instance, because the parsed
 * parameter lists are instance fields that every buildRequest call replaces.
 */
class JSONFramer
{
    /**
     * One parsed "key=value" pair from a query-string parameter string. Keys are matched
     * case-insensitively on lookup. Values are kept exactly as they appear in the string, with no
     * decoding.
     */
    public class QSParams {
        String key = null;
        String value = null;
    }

    private Logger logger = Logger.getInstance();
    /**
     * Both lists are rebuilt on every buildRequest call. Either one is set to null if its parse
     * fails.
     */
    private List<QSParams> qsParams = null;
    private List<QSParams> updatedQsParams = null;
    private SdkContext sdkContext = null;

    /**
     * Set as a side effect of addPlayer during buildRequest. It keeps the value from the last
     * request whose player section got that far.
     */
    public String playerViewport = "";
    public String unusedValue = "";
    List<String> unusedList = new ArrayList<String>(0);

    public JSONFramer (SdkContext context) {
        sdkContext = context;
    }

    /**
     * Returns the request object, or null when parsing the parameter strings fails or an exception
     * escapes a builder step. Most builder steps catch their own errors and leave their section
     * out, so a request can come back with sections missing.
     */
    public JSONObject buildRequest (YuMeAdBlockType adType, boolean isPrefetch) {
        JSONObject requestJsonObj = null;

        try {
            requestJsonObj = new JSONObject();
            if (requestJsonObj != null) {

                /* Initialize qsParam List */
                qsParams = new ArrayList<QSParams>();
                updatedQsParams = new ArrayList<QSParams>();

                /* Parse the qsParam string */
                parseUpdatedQsParams();
                // Both lists must be filled before any add* call below, since every
                // populateQsParams call reads them. A parse failure throws straight to the catch
                // below, so no partial request is returned for it.
                parseQsParams();

                /* Step 0 : Add Unique ID for current Ad Request */
                requestJsonObj.put("id", "NA");

                /* Step 1 : Add Impressions Object */
                addImpressions (requestJsonObj, adType);

                /* Step 3 : Add App Object */
                addApp (requestJsonObj);

                /* Step 4 : Add Device Object */
                addDevice (requestJsonObj);

                /* Step 5 : Add User Object */
                addUser (requestJsonObj);

                /* Step 6 : Add Extension Parameters */
                addExt (requestJsonObj, adType, isPrefetch);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
            logger.logError("Exception creating Request JSON Object.");
            requestJsonObj = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            requestJsonObj = null;
        }

        // Null here means no request could be built. Callers must handle it.
        return requestJsonObj;
    }

    /* Builds Impressions Object and its inner Video Object */
    private void addImpressions (JSONObject requestJsonObj, YuMeAdBlockType adType) throws JSONException, Exception {

        // "imp" always holds exactly one impression.
        JSONArray impArray = new JSONArray();
        JSONObject impressionObj = new JSONObject ();
        if (impressionObj != null) {

            /* Add Unique ID for current Ad Request */
            impressionObj.put("id", "NA");

            /* Add instl (Interstitial or Not). 1 = Interstitial */
            impressionObj.put("instl", 1);

            /* Add Video Object */
            addVideoParams (impressionObj, adType);

            /* Push the object to JSONArray */
            impArray.put(impressionObj);
        }

        /* Adding "impressions" object to Request */
        requestJsonObj.put("imp", impArray);
    }

    /* Builds VideoObject inside Impressions Object */
    private void addVideoParams (JSONObject imp, YuMeAdBlockType adType) throws JSONException, Exception {

        // Errors are logged and swallowed here, so a failure leaves "video" out while "imp" is
        // still added.
        try {
            JSONObject videoParamObj = new JSONObject ();
	        if (videoParamObj != null) {
	            // Sent as the JSON array [1, 2].
	            int[] delivery = { 1, 2 } ;

	            YuMeAdParams adParam = sdkContext.getAdParams();
	            JSONArray mimes = new JSONArray();
	            // Mimes keep the priority-list order. A null list sends an empty array.
	            if (adParam.videoAdFormatsPriorityList != null) {
	                for (int i = 0; i < adParam.videoAdFormatsPriorityList.size(); i++) {
	                    mimes.put (adParam.videoAdFormatsPriorityList.get(i));
	                }
	            }
	            videoParamObj.put ("mimes", mimes);                                         /* Acceptable ad mimes. Eg mp4, jpeg, x-flv, mpeg, ogg, etc */
	            videoParamObj.put ("linearity", 1);                                         /* 1: Linear Ads, 2: Non Linear Ads */
	            videoParamObj.put ("minduration", 0);                                       /* Minimum Duration in sec */
	            videoParamObj.put ("maxduration", 0);                                       /* Maximum Duration in sec */
	            addStringArray (videoParamObj, "protocols", "");                            /* Acceptable Bid Request Protocols. Eg: VAST 2.0, 3.0, etc */

	            YuMeAdViewInfo adViewInfo = sdkContext.getAppInterface().YuMeApp_GetAdViewInfo();
	            // Width and height fall back to 0 when the app reports no ad view.
	            if (adViewInfo != null) {
	                videoParamObj.put ("w", adViewInfo.width);                              /* Width of Ad Placement */
	                videoParamObj.put ("h", adViewInfo.height);                             /* Height of Ad Placement */
	            }
	            else {
	                videoParamObj.put ("w", 0);                                             /* Width of Ad Placement */
	                videoParamObj.put ("h", 0);                                             /* Height of Ad Placement */
	            }

	            // Pre-roll and any other block type not listed below send 0.
	            int midRollFlag = 0;
                switch (adType) {

                    case MIDROLL:
                        midRollFlag = -1;
                        break;

                    case POSTROLL:
                        midRollFlag = -2;
                        break;

                    default:
                        break;
                }
	            videoParamObj.put ("startdelay", midRollFlag);                              /* 0: Pre-roll, -1: MidRoll, -2: PostRoll */
	            addStringArray (videoParamObj, "playbackmethod", "");                       /* Indicates if the player will initiate playback and playback environment. Eg: initiatesOnLoadSoundOnVisible, clickToPlaySilentMouseover, etc. */
	            addIntArray (videoParamObj, "delivery", delivery);                          /* Indicate the method of delivery of the ad. */
	            addStringArray (videoParamObj, "api", "");                                  /* Supported API frameworks. Eg: VPAID 1.0, VPAID 2.0, etc. */
	            addStringArray (videoParamObj, "companionad", "");                          /* Ad IDs for the Companion Ads */
	            addStringArray (videoParamObj, "companiontype", "");                        /* Acceptable Companion Ads formats */

	            /* Push the object to "imp" JSONObject */
	            imp.put ("video", videoParamObj);
	        }
        }
        catch (JSONException je) {
            je.printStackTrace();
            logger.logError("Exception appending Video Params to JSON Object.");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /* Builds App Object */
    private void addApp (JSONObject requestJsonObj) throws JSONException, Exception {

        // Errors are swallowed, so a failure leaves "app" out of the request.
        try {
            JSONObject app = new JSONObject ();
	        if (app != null) {
	            app.put ("id", "NA");                                                       /* App ID */
	            app.put ("bundle", "");                                                     /* App Bundle ID */
	            String appName = sdkContext.bsp.YuMeBSP_GetAppName();
	            app.put ("name", appName);                                                  /* App Name */
	            app.put ("domain", sdkContext.getAdParams().domainId);                      /* App Domain */
	            String appVersion = sdkContext.bsp.YuMeBSP_GetAppVersion();
	            app.put ("ver", appVersion);                                                /* App Version */
	            // Content is built and attached before "ext". A failure inside it is caught in
	            // addContent, so "app" is still attached.
	            addContent (app);
	            JSONObject appExt = new JSONObject ();
	            if (appExt != null) {
	                appExt.put ("appInForeground", true);                                   /* Is App in Foreground */
	                app.put ("ext", appExt);
	            }
	            requestJsonObj.put ("app", app);
	        }
        }
        catch (JSONException je) {
            je.printStackTrace();
            logger.logError("Exception appending App Params to JSON Object.");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addUser (JSONObject requestJsonObj) throws JSONException, Exception {

        try {
            JSONObject userObj = new JSONObject ();
	        if (userObj != null) {
	            userObj.put ("id", "NA");                                                   /* User ID */
	            userObj.put ("gender", "");                                                 /* Gender of the user. Eg: male, female, etc */
	            userObj.put ("buyeruid", "NA");                                             /* Buyers ID for user */
	            userObj.put ("yob", "");                                                    /* Year Of Birth */

	            // Runs after the defaults above so that publisher values overwrite "gender" and
	            // "yob".
	            populateQsParams (userObj, JsonParamsCategory.YuMeJSONAppParamsCategoryUser);  /* Retrieve the parameters from the qsParam string passed by publisher app */

	            JSONObject userExtensionObj = new JSONObject ();
	            if (userExtensionObj != null) {
	                JSONObject demographyObj = new JSONObject ();
	                if (demographyObj != null) {
	                    demographyObj.put ("age", 0);                                       /* Age of the user */
	                    addStringArray (demographyObj, "keywords", "");                     /* Targeting keywords */
	                    addStringArray (demographyObj, "interests", "");                    /* User's interest/hobbies */
	                    demographyObj.put ("income", "");                                   /* Income Brackets. Eg: greater than $35k, greater than $40k, etc */
	                    demographyObj.put ("education", "");                                /* Education Level. Eg: High School, University, etc */

	                    // Runs after the demography defaults, so publisher values for age, income,
	                    // education, keywords and interests replace or extend them.
	                    populateQsParams (demographyObj, JsonParamsCategory.YuMeJSONAppParamsCategoryUserDemography);  /* Retrieve the parameters from the qsParam string passed by publisher app */

	                    userExtensionObj.put ("demography", demographyObj);
	                }
	                userObj.put ("ext", userExtensionObj);
	            }
	            requestJsonObj.put ("user", userObj);
	        }
        }
        catch (JSONException je) {
            je.printStackTrace();
            logger.logError("Exception appending User Params to JSON Object.");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /* Builds Content Object inside App Object */
    private void addContent (JSONObject app) throws JSONException, Exception {

        try {
            JSONObject content = new JSONObject ();
	        if (content != null) {
	            content.put ("id", "NA");                                                   /* ID of the Content */
	            content.put ("title", "");                                                  /* Content Title */

	            // Overwrites the placeholder "title" with the publisher's "title" parameter.
	            populateQsParams (content, JsonParamsCategory.YuMeJSONAppParamsCategoryContent);  /* Retrieve the parameters from the qsParam string passed by publisher app */

	            JSONObject contentExt = new JSONObject ();
	            if (contentExt != null) {
	                contentExt.put ("guid", "");                                            /* Content GUID */
	                contentExt.put ("ad_break", 0);                                         /* Number of Ad Breaks in the Content */
	                contentExt.put ("duration", 0);                                         /* Duration of Content, in seconds */
	                addStringArray (contentExt, "tags", "");                                /* Tags of Content */
	                addStringArray (contentExt, "categories", "");                          /* Categories of Content */

	                // Overwrites guid, ad_break and duration, and appends tags and categories to
	                // the empty arrays created just above.
	                populateQsParams (contentExt, JsonParamsCategory.YuMeJSONAppParamsCategoryContentExtn);

	                content.put ("ext", contentExt);
	            }
	            app.put ("content", content);
	        }
        }
        catch (JSONException je) {
            je.printStackTrace();
            logger.logError("Exception appending Content Params to JSON Object.");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /* Builds Device Object */
    private void addDevice (JSONObject app) throws JSONException, Exception {

        try {
            sdkContext.getDeviceManager().getStorageInfo();
        	YuMeDeviceInfo devInfo = sdkContext.getDeviceManager().getDeviceInfo();
            ConnectionInfo connInfo = sdkContext.getDeviceManager().getConnectionInfo();

            JSONObject device = new JSONObject ();
	        if (device != null) {

	            String limitAdTracking = sdkContext.bsp.YuMeBSP_GetIsLimitAdTrackingEnabledFlag();
	            // Only the string "true", in any letter case, sends dnt 1. Every other value sends
	            // 0.
	            if (limitAdTracking.equalsIgnoreCase("true")) {
	                device.put ("dnt", 1);                                                  /* Do Not Track. 1: Limit Ad Tracking enabled */
	            }
	            else {
	                device.put ("dnt", 0);                                                  /* Do Not Track. 0: Limit Ad Tracking disabled */
	            }
	            device.put ("ua", sdkContext.bsp.YuMeBSP_GetUserAgent());                   /* Device User Agent */
	            device.put ("ip", "");                                                      /* IP Address */

	            addGeo (device);

	            device.put ("make", devInfo.make);                                          /* Device Manufacturer */
	            device.put ("model", devInfo.model);                                        /* Device Model */
	            device.put ("os", devInfo.osPlatform);                                      /* Device OS */
	            device.put ("osv", devInfo.swVersion);                                      /* Device OS Version */
	            device.put ("js", 1);                                                       /* Device JavaScript Support */
	            // Sends the enum ordinal, so reordering the connection type constants changes the
	            // number sent.
	            device.put ("connectiontype", connInfo.connectionType.ordinal());           /* Connection Type. Int equivalent */
	            // Only TELEVISION maps to 3. Every other device type sends 1.
	            if (sdkContext.getDeviceManager().getDeviceInfo().eType == YuMeDeviceType.TELEVISION) {
	                device.put ("devicetype", 3);                                               /* Device Type : 3 for Television */
	            } else {
	                device.put ("devicetype", 1);                                               /* Device Type : 1 for other devices */
	            }
	            device.put ("flashver", "");                                                /* Flash Version */
                device.put ("ifa", sdkContext.bsp.YuMeBSP_GetAdvertisingId());
                addDeviceExt (device);

	            // Runs after every device field is set, so the publisher's "ip" replaces the empty
	            // placeholder above.
	            populateQsParams (device, JsonParamsCategory.YuMeJSONAppParamsCategoryDevice);  /* Retrieve the parameters from the qsParam string passed by publisher app */

	            app.put ("device", device);
	        }
        }
        catch (JSONException je) {
            je.printStackTrace();
            logger.logError("Exception appending Device Params to JSON Object.");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /* Builds Geo Object inside Device Object */
    private void addGeo (JSONObject device) throws JSONException, Exception {

        try {
            JSONObject geo = new JSONObject ();
	        if (geo != null) {

	            geo.put ("lat", 0.0);                                                       /* Latitude of the Geo */
	            geo.put ("lon", 0.0);                                                       /* Longitude of the Geo */
	            geo.put ("country", "");                                                    /* Country Name */
	            geo.put ("city", "");                                                       /* City */
	            geo.put ("zip", "");                                                        /* ZIP */
	            // Type stays 1 unless populateQsParams below finds both coordinates and switches
	            // it to 3.
	            geo.put ("type", 1);                                                        /* 1: GPS, 2: IP Address, 3: User Provided */

	            populateQsParams (geo, JsonParamsCategory.YuMeJSONAppParamsCategoryDeviceGeo);  /* Retrieve the parameters from the qsParam string passed by publisher app */

	            JSONObject geoExt = new JSONObject ();
	            if (geoExt != null) {

	                // A single Calendar feeds both fields, so local_time and local_date describe
	                // the same instant.
	                Calendar calendar = Calendar.getInstance();

	                geoExt.put ("local_time", formatTime (calendar));                       /* Local Time */
	                geoExt.put ("local_date", formatDate (calendar));                       /* Local Date */
	                geoExt.put ("state", "");                                               /* State */

	                populateQsParams (geoExt, JsonParamsCategory.YuMeJSONAppParamsCategoryDeviceGeoExtn);  /* Retrieve the parameters from the qsParam string passed by publisher app */

	                geo.put ("ext", geoExt);
	            }
	            device.put ("geo", geo);
	        }
        }
        catch (JSONException je) {
            je.printStackTrace();
            logger.logError("Exception appending Device Geo Params to JSON Object.");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /* Adds device extension Object inside Device Object */
    private void addDeviceExt (JSONObject device) throws JSONException, Exception {

        try {
        	StorageInfo devStorageInfo = sdkContext.getDeviceManager().getStorageInfo();
        	YuMeDeviceInfo devInfo = sdkContext.getDeviceManager().getDeviceInfo();
            ConnectionInfo connInfo = sdkContext.getDeviceManager().getConnectionInfo();

        	JSONObject deviceExt = new JSONObject ();
	        if (deviceExt != null) {

	            JSONObject hardware = new JSONObject ();
	            if (hardware != null) {
	                hardware.put ("hardware_version", devInfo.hwVersion);                   /* Hardware Version */
	                hardware.put ("cpu_usage", 0);                                          /* CPU Usage. Sent as Zero */
	                hardware.put ("supports_32bit_processes", true);                        /* 32 Bit Processes Support/Not */
	                hardware.put ("supports_64bit_processes", true);                        /* 64 Bit Processes Support/Not */
	                if (devStorageInfo != null) {
	                    // Sent as a string, e.g. 1024.5f becomes "1024.5". It is an empty string
	                    // when storage info is unavailable.
	                    hardware.put ("storage_quota_in_mb", Float.toString(devStorageInfo.storageQuotaMb));         /* Total Storage Quota Size of the Device, in MBs. If not found, send empty string */
	                }
	                else {
	                    hardware.put ("storage_quota_in_mb", "");                           /* Total Storage Quota Size of the Device, in MBs. If not found, send empty string */
	                }
	                JSONObject accelerometer = new JSONObject ();
	                if (accelerometer != null) {
	                    accelerometer.put ("xaxis", 0);                                     /* X Axis */
	                    accelerometer.put ("yaxis", 0);                                     /* Y Axis */
	                    accelerometer.put ("zaxis", 0);                                     /* Z Axis */

	                    populateQsParams (accelerometer, JsonParamsCategory.YuMeJSONAppParamsCategoryAccelerometer);  /* Retrieve the parameters from the qsParam string passed by publisher app */

	                    hardware.put ("accelerometer", accelerometer);
	                }
	                hardware.put ("proximity_sensor", false);                               /* Check if device has Proximity Sensor or Not */
	                int batteryLevel = sdkContext.bsp.YuMeBSP_GetBatteryLevel();
	                // Sent as a decimal string, e.g. 80 becomes "80".
	                hardware.put ("battery_status", Integer.toString(batteryLevel));        /* Battery level */
	                hardware.put ("current_device", devInfo.model);                         /* Current Device, like HTC Flier, Samsung Galaxy Note, etc */
	                hardware.put ("magnetic_field", false);                                 /* Check if device has Magnetic Field or not */
	                hardware.put ("gps", true);                                             /* Check if device has GPS or Not */
	                hardware.put ("gyroscope", true);                                       /* Check if device has Gyroscope or Not */

	                int currentDeviceVolume = sdkContext.bsp.YuMeBSP_GetDeviceVolume();
	                hardware.put ("system_volume", currentDeviceVolume);                    /* Current Device Volume */

	                int ramSize = sdkContext.bsp.YuMeBSP_GetTotalRAMSizeMB();
	                hardware.put ("ram_size", ramSize);                                     /* Device RAM Size, in MB */

	                hardware.put ("disk_usage", "");                                        /* Disk Usage. Sent as empty string */

	                JSONObject display = new JSONObject ();
	                if (display != null) {
	                    display.put ("touch_screen_type", "capacitive");                    /* Touch Screen Type. Eg: resistive, capacitive, unknown */
	                    display.put ("screen_dpi", devInfo.displayDpi);                     /* Screen DPI */
	                    display.put ("screen_height", devInfo.displayHeight);               /* Screen Height */
	                    display.put ("screen_width", devInfo.displayWidth);                 /* Screen Width */
	                    display.put ("viewport", "");                                       /* ViewPort of the webpage being loaded, Eg: 0,0,32,32 where 0,0 is the ViewPort top and left pt. and 32,32 is the bottom and right point */
	                    hardware.put ("display", display);
	                }
	                deviceExt.put ("hardware", hardware);
	            }

	            JSONObject connection = new JSONObject ();
	            if (connection != null) {
	                // This is the enum's string form, while "connectiontype" on the device object
	                // carries its ordinal.
	                connection.put ("type", connInfo.connectionType.toString());                    /* 3G, 4G, LTE, etc */
	                connection.put ("bandwidth", Integer.toString(connInfo.bandwidth));             /* Bandwidth Information */
	                connection.put ("service_provider", devInfo.serviceProvider);                   /* Service Provider information */
	                deviceExt.put ("connection", connection);
	            }

	            deviceExt.put ("ifasha1", sdkContext.bsp.YuMeBSP_GetSHA1AdvertisingId());           /* SHA1 Advertising ID */
	            deviceExt.put ("ifamd5", sdkContext.bsp.YuMeBSP_GetMD5AdvertisingId());             /* MD5 Advertising ID */
	            String yumeUserAgent = sdkContext.bsp.YuMeBSP_GetYuMeUserAgent();
	            deviceExt.put ("yume_user_agent", yumeUserAgent);                                   /* YuMe User Agent */
	            deviceExt.put ("uuid", devInfo.uuid);                                               /* UID Device */
	            deviceExt.put ("height", devInfo.displayHeight);                                    /* Screen Height. */
	            deviceExt.put ("width", devInfo.displayWidth);                                      /* Screen width. */
	            deviceExt.put ("child_frame", "");                                                  /* Number of Child Frames in the device (Mobile : 0). */
	            deviceExt.put ("pixel_aspect_ratio", "");                                           /* Pixel Aspect Ratio, Device Pixel Ratio. Eg: 1.5625, 2, 96, 192. */
	            deviceExt.put ("embed_auto_detect", false);                                         /* Whether the Ad is embedded on a browser (Mobile: false). */
	            addStringArray (deviceExt, "installed_browsers", "");                               /* Installed Browsers and their versions. Eg: Firefox,1.0, Chrome,60. */
	            deviceExt.put ("embedded_in", "");                                                  /* Application context in which an ad is displayed. Eg: browser, VLC player, phone, etc. */
	            try{
	                // Any failure reading the default locale falls back to empty values below. A
	                // typical value looks like "en_US".
	                deviceExt.put ("system_language", Locale.getDefault().toString());              /* System Language */
                    addStringArray (deviceExt, "preferred_languages", Locale.getDefault().toString());	/*Preferred languages */
	            }catch(Exception e){
	                deviceExt.put ("system_language", "");                                          /* System Language */
	                addStringArray (deviceExt, "preferred_languages", "");                          /*Preferred languages */
	            }

	            deviceExt.put ("local_file_read_disable", "");                                      /* Disable the Local File Read */
	            deviceExt.put ("windowless_disabled", false);                                       /* VPAID (Real-time Creative Element), windowless mode disabled or not */
	            deviceExt.put ("character_encoding", "UTF-16");                                     /* Character Encoding. Sent as UTF-16 */
	            deviceExt.put ("bits_per_pixel", 32);                                               /* Bits Per Pixel. Sent as 32. */

	            JSONObject browser = new JSONObject ();
	            if (browser != null) {
	                browser.put ("browser_home_page", "");                                          /* Browser Home Page, as set by user. Send Blank. */
	                browser.put ("browser_height", 0);                                              /* Browser Height */
	                browser.put ("browser_width", 0);                                               /* Browser Width */
	                browser.put ("browser_version", "");                                            /* Browser Version */
	                browser.put ("browser_vendor", "");                                             /* Browser Vendor */
	                browser.put ("web_engine", "");                                                 /* Rendering Web Engine. Eg: Gecko, trident, etc */
	                browser.put ("cookie_life", "");                                                /* Browser Cookie Life */
	                browser.put ("cookie_value", "");                                               /* Browser Cookie Value */
	                browser.put ("cookie_enabled", true);                                           /* If Cookies enabled or not */
	                browser.put ("javascript_version", "");                                         /* Browser JavaScript Version */
	                deviceExt.put ("browser", browser);
	            }

	            deviceExt.put ("product_sub", "");                                                  /* JavaScript product sub */
	            addStringArray (deviceExt, "plugins", "");                                          /* Browser Plugins */
	            deviceExt.put ("platform", devInfo.osPlatform);                                     /* Operating System. Eg: Win NT, iPhone, android, etc */
	            // Produces ["https","http","ftp"].
	            addStringArray (deviceExt, "hypertext_protocols", "https,http,ftp");                /* Hypertext Protocols supported by Device */
	            deviceExt.put ("network_status", true);                                             /* Is device connected to Network */
	            deviceExt.put ("network_name", "");                                                 /* Name of Network, Device is connected */
	            deviceExt.put ("has_tls", true);                                                    /* Is TLS Enabled in Device */

	            JSONObject adTracking = new JSONObject ();
	            if (adTracking != null) {
	                adTracking.put ("id", sdkContext.bsp.YuMeBSP_GetAdvertisingId());                               /* Advertising ID */
	                adTracking.put ("type", sdkContext.bsp.YuMeBSP_GetAdvertisingIdType());                         /* Advertising ID Type */
	                // Sent as the raw string flag, unlike "dnt", which is an int.
	                adTracking.put ("limit", sdkContext.bsp.YuMeBSP_GetIsLimitAdTrackingEnabledFlag());             /* Limit Ad Tracking flag */
	                deviceExt.put ("ad_tracking", adTracking);
	            }

	            populateQsParams (deviceExt, JsonParamsCategory.YuMeJSONAppParamsCategoryDeviceExtn);  /* Retrieve the parameters from the qsParam string passed by publisher app */

	            device.put ("ext", deviceExt);
	        }
        }
        catch (JSONException je) {
            je.printStackTrace();
            logger.logError("Exception appending Device Ext Params to JSON Object.");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * addPlayer, addSurvey and addStringArray rethrow their errors. Any such failure lands in this
     * method's catch, so the whole "ext" object is left out.
     */
    private void addExt (JSONObject requestBaseObj, YuMeAdBlockType adType, boolean isPrefetch) throws JSONException, Exception {

        try {
            JSONObject extObj = new JSONObject ();
	        if (extObj != null) {
	            addPlayer (extObj);
	            JSONObject sdkExt = new JSONObject ();
	            if (sdkExt != null) {
	                sdkExt.put ("playlist_version", "");                        /* VPAID Playlist Version. Eg: 2.0, 3.0, etc */
	                sdkExt.put ("protocol_version", "");                        /* VPAID Playlist Protocol Version. Eg: 1.0, 2.0, etc */
	                /* SDK Version */
	                sdkExt.put ("version",SdkInfo.getVersion());
	                addStringArray (sdkExt, "exclude_placements", "");          /* Rotation IDs */
	                addStringArray (sdkExt, "exclude_ads", "");                 /* Ad IDs */
	                sdkExt.put ("version", SdkInfo.getVersion());               /* SDK Version */
	                sdkExt.put ("sdk_url", "");                                 /* SDK URL */
	                // Defaults to false and is switched to true below only for a prefetch request.
	                sdkExt.put ("pre_fetch", false);                            /* True : Ad Pre-Fetched, False : Ad Not Pre-Fetched */
	                addStringArray (sdkExt, "ad_guids", "");                    /* YuMe interested GUID's */

	                if (isPrefetch) {
	                    sdkExt.put ("pre_fetch", true);
	                }

                    sdkExt.put ("config_file_version",sdkContext.config.configFileVersion);  /** Config file version*/
                    sdkExt.put ("is_embedded_in_acrobat", false);               /** Is Embedded In Acrobat*/

	                addSurvey (sdkExt);                                         /* Survey Params */
	                addClientData (sdkExt);                                     /* Client Data Params */
	                addStringArray (sdkExt, "mediation_sdks", "");              /* Mediation SDKs */

	                // Appends the publisher's exclude_placements to the empty array created above.
	                populateQsParams (sdkExt, JsonParamsCategory.YuMeJSONAppParamsCategoryYuMeSDKExtn);  /* Retrieve the parameters from the qsParam string passed by publisher app */

	                extObj.put ("sdk", sdkExt);
	            }
	            requestBaseObj.put ("ext", extObj);
	        }
        }
        catch (JSONException je) {
            je.printStackTrace();
            logger.logError("Exception appending Extension Params to JSON Object.");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats the time with a numeric zone offset, e.g. "14:05:09 +0530". A new formatter is made
     * on every call, so no formatter instance is ever shared.
     */
    private String formatTime(Calendar calendar) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss Z");
        return sdf.format(calendar.getTime());
    }

    /**
     * Formats the date as two-digit month, two-digit day and four-digit year, separated by
     * slashes.
     */
    private String formatDate(Calendar calendar) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        return sdf.format(calendar.getTime());
    }

    /* Adds player JSONObject */
    private void addPlayer (JSONObject extObj) throws JSONException, Exception {

        // Errors are rethrown to addExt rather than swallowed.
        try {
            JSONObject player = new JSONObject ();
	        if (player != null) {

	            YuMeDeviceInfo devInfo = sdkContext.getDeviceManager().getDeviceInfo();

	            player.put ("version", "");                                                         /* Player Version */

	            JSONObject flash = new JSONObject ();
	            if (flash != null) {

	                flash.put ("flash_major_version", "");                      /* Empty Values */
	                flash.put ("flash_minor_version", "");                      /* Empty Values */
	                flash.put ("flash_major_revision", "");                     /* Empty Values */
	                flash.put ("flash_minor_revision", "");                     /* Empty Values */
	                flash.put ("flash_version", "");                            /* Empty Values */
	                player.put ("flash", flash);
	            }

	            YuMeAdViewInfo adViewInfo = sdkContext.getAppInterface().YuMeApp_GetAdViewInfo();
	            String adViewPort = "";
	            if (adViewInfo != null) {
	                player.put ("width", adViewInfo.width);
	                player.put ("height", adViewInfo.height);
	                player.put ("max_width", adViewInfo.width);
	                player.put ("max_height", adViewInfo.height);

	                String adViewPortX = Integer.toString(adViewInfo.left);
	                String adViewPortY = Integer.toString(adViewInfo.top);
	                // The ad view offset as "left,top", e.g. left 0 and top 100 give "0,100".
	                adViewPort = adViewPortX + "," + adViewPortY;
	            }
	            else {
	                logger.logInfo("Setting empty ViewPort params for Player.");
	                player.put ("width", 0);
	                player.put ("height", 0);
	                player.put ("max_width", 0);
	                player.put ("max_height", 0);
	                // A lone comma keeps the field count of the viewport string unchanged.
	                adViewPort = ",";
	            }

	            int[] size = new int[2];
	            // The array starts as {0, 0}, so any slot the call leaves unset is sent as 0.
	            sdkContext.bsp.YuMeBSP_GetContentViewSize (size);

	            // Content view width and height
	            int bspWidth = size[0];
	            int bspHeight = size[1];

	            // Reduce the Height by Status and Title Bar Height.
	            if (adViewInfo != null) {
	                // Only the height is reduced. The width is sent as reported.
	                bspHeight -= adViewInfo.statusBarAndTitleBarHeight;
	            }
	            // Example: a 720x1280 content view, a 75 px bar and an ad view at 0,100 give
	            // "0,0,720,1205,0,100,720,1205". Without ad view info the same view gives
	            // "0,0,720,1280,,,720,1280".
	            playerViewport = "0,0," + Integer.toString(bspWidth) + "," + Integer.toString(bspHeight) + "," + adViewPort + "," + Integer.toString(bspWidth) + "," + Integer.toString(bspHeight);

	            // Stays "none" when there are no ad params or the play type is neither
	            // click-to-play nor auto-play.
	            String playTypeSupported = "none";
	            YuMeAdParams adParam = sdkContext.getAdParams();
	            if (adParam != null) {
	                if (adParam.ePlayType == YuMePlayType.CLICK_TO_PLAY) {
	                    playTypeSupported = "click_to_play";
	                }
	                else if (adParam.ePlayType == YuMePlayType.AUTO_PLAY) {
	                    playTypeSupported = "auto_play";
	                }
                }

                // Streaming support is inferred only from whether device info exists.
                if (devInfo != null) {
                    player.put ("streaming_audio", true);                       /* Player streaming capabilities. If Device Info object present, Send True */
                    player.put ("streaming_video", true);                       /* If Device Info object present, Send True */
                }
                else {
                    player.put ("streaming_audio", false);                      /* Player streaming capabilities. If Device Info object not present, Send False */
                    player.put ("streaming_video", false);                      /* If Device Info object not present, Send False */
                }
	            player.put ("has_video_encoder", false);                        /* Has the Player video encoding capabilities. Send False */
	            player.put ("is_debug", false);                                 /* Debug mode enabled/disabled. Send False */
	            player.put ("max_level_idc", "0");                              /* MaxLevel IDC. Send Zero */
	            int currentDeviceVolume = sdkContext.bsp.YuMeBSP_GetDeviceVolume();
	            player.put ("volume", currentDeviceVolume);                     /* Device Volume */
	            player.put ("type", "");                                        /* Player Type. Eg: Flash, HTML5, etc. */
	            player.put ("color", "");                                       /* Player Color. Eg: Red, Blue, etc. */
	            player.put ("ovp_type_id", "");                                 /* OVP Type ID */
	            player.put ("ovp_type_name", "");                               /* OVP Type Name */
	            player.put ("ovp_type_description", "");                        /* OVP Type description */
	            player.put ("ytp", playerViewport);                             /* ViewPort Information.  "top left width height x y width height", eg- "0,0,512,512,0,121,512,512". 1st 0,0 represents top and left pt. width and height is 512, 512. 2nd 0,121 is the Video Viewport. 3rd 512,512 is the Player Size after resizing */
	            player.put ("ypt", playTypeSupported);                          /* Play Type. Eg: Auto play, click to play. Also send none, if not found */

	            player.put ("window_active", true);

	            if (devInfo != null) {
	                player.put ("window_depth", devInfo.displayDpi);
	                player.put ("window_width", devInfo.displayWidth);
	                player.put ("window_height", devInfo.displayHeight);
	            }
	            else {
	                player.put ("window_depth", 0);
	                player.put ("window_width", 0);
	                player.put ("window_height", 0);
	            }

	            player.put ("window_url", "");
	            player.put ("window_referrer_url", "");
	            player.put ("domain_url", "");
	            player.put ("mouse_inside_frame", "0,0");                       // Send Zero

	            extObj.put ("player", player);
	        }
        }
        catch (JSONException je) {
            logger.logError("Exception appending Player Params to JSON Object.");
            throw je;
        }
        catch (Exception e){
            throw e;
        }
    }

    private void addSurvey (JSONObject parent_ObjItem)throws JSONException, Exception {

        try {
            JSONObject surveyObj = new JSONObject ();
	        if (surveyObj != null) {
	            // "enabled" is sent as the string "false", not as a JSON boolean.
	            surveyObj.put ("enabled", "false");
	            surveyObj.put ("type", "");
	        	parent_ObjItem.put ("survey", surveyObj);
	        }
        }
        catch (JSONException je) {
            logger.logError("Exception appending Survey Params to JSON Object.");
            throw je;
        }
        catch (Exception e){
            throw e;
        }
    }

    private void addClientData (JSONObject sdkExt) throws JSONException, Exception {

        JSONObject client_data = new JSONObject ();
        client_data.put ("local", "");
        sdkExt.put ("client_data", client_data);
    }

    /**
     * Writes publisher values for one section into objPassed, overwriting the placeholders already
     * set there. A null object is only logged. Categories without a case leave the object
     * unchanged.
     */
    private void populateQsParams (JSONObject objPassed, JsonParamsCategory categoryPassed) throws JSONException, Exception {

        if (objPassed == null) {
            logger.logError("populateQsParamsInJsonObject(): Invalid input received.");
        }
        else {
            switch (categoryPassed) {

                case YuMeJSONAppParamsCategoryContent:
                {
                    objPassed.put("title", getQsParam("title"));
                    break;
                }

                case YuMeJSONAppParamsCategoryContentExtn:
                {
                    objPassed.put("guid", getQsParam("guid"));
                    try {
                        // A missing or non-numeric value sends 0, because Integer.parseInt throws
                        // NumberFormatException on "".
                        objPassed.put("ad_break", Integer.parseInt(getQsParam("ad_break")));
                    }
                    catch (NumberFormatException nfe) {
                        objPassed.put("ad_break", 0);
                    }
                    try {
                        objPassed.put("duration", Integer.parseInt(getQsParam("duration")));
                    }
                    catch (NumberFormatException nfe) {
                        objPassed.put("duration", 0);
                    }
                    addStringArray (objPassed, "tags", getQsParam("tags"));
                    addStringArray (objPassed, "categories", getQsParam("categories"));
                    break;
                }

                case YuMeJSONAppParamsCategoryDevice:
                {
                    String ipAddress = getQsParam("ip");
                    if (ipAddress == "") {
                        ipAddress = getQsParam("client_ip");
                    }
                    objPassed.put("ip", (ipAddress == "") ? "127.0.0.1" : ipAddress);
                    break;
                }

                case YuMeJSONAppParamsCategoryDeviceExtn:
                {
                    String appNameAndVersion = getQsParam("app_screen");
                    appNameAndVersion = "app://" + sdkContext.bsp.YuMeBSP_GetAppName() + "/" + ((appNameAndVersion == "") ? "main":appNameAndVersion) + "/" + sdkContext.bsp.YuMeBSP_GetAppVersion();

                    objPassed.put("embedded_in", appNameAndVersion);
                    break;
                }

                case YuMeJSONAppParamsCategoryDeviceGeo:
                {
                    // A missing or non-numeric coordinate becomes 0. A coordinate of exactly 0
                    // therefore counts as not provided when choosing type 3.
                    float fLatitude = 0.0f;
                    try {
                        fLatitude = Float.parseFloat(getQsParam("lat"));
                    }
                    catch (NumberFormatException nfe) {
                        fLatitude = 0.0f;
                    }
                    float fLongitude = 0.0f;
                    try {
                        fLongitude = Float.parseFloat(getQsParam("lon"));
                    }
                    catch (NumberFormatException nfe) {
                        fLongitude = 0.0f;
                    }

                    /* Both coordinates given by the publisher: User Provided */
                    if ((fLatitude != 0) && (fLongitude != 0)) {
                        objPassed.put("type", 3);
                    }

                    objPassed.put("lat", fLatitude);
                    objPassed.put("lon", fLongitude);

                    String countryString = getQsParam("country");
                    // "USA" is sent when no country parameter is given.
                    objPassed.put("country", (countryString == "") ? "USA" : countryString);
                    objPassed.put("city", getQsParam("city"));
                    objPassed.put("zip", getQsParam("zip"));
                    break;
                }

                case YuMeJSONAppParamsCategoryDeviceGeoExtn:
                {
                    objPassed.put("state", getQsParam("state"));
                    break;
                }

                case YuMeJSONAppParamsCategoryUser:
                {
                    String genderString = getQsParam("gender");
                    // "male" and "female" map to "M" and "F" in any letter case. Other values are
                    // sent unchanged, and "0" is sent when none is given.
                    if (genderString.equalsIgnoreCase("male")) {
                        genderString = "M";
                    }
                    else if (genderString.equalsIgnoreCase("female")) {
                        genderString = "F";
                    }
                    objPassed.put("gender", ((genderString == "") ? "0" : genderString));

                    try {
                        objPassed.put("yob", Integer.parseInt(getQsParam("yob")));
                    }
                    catch (NumberFormatException nfe) {
                        // 1000 is sent when yob is missing or not an integer.
                        objPassed.put("yob", 1000);
                    }
                    break;
                }

                case YuMeJSONAppParamsCategoryUserDemography:
                {
                    try {
                        objPassed.put("age", Integer.parseInt(getQsParam("age")));
                    }
                    catch (NumberFormatException nfe) {
                        objPassed.put("age", 0);
                    }
                    objPassed.put("income", getQsParam("income"));
                    addStringArray (objPassed, "keywords", getQsParam("keywords"));
                    addStringArray (objPassed, "interests", getQsParam("interests"));
                    objPassed.put("education", getQsParam("education"));
                    break;
                }

                case YuMeJSONAppParamsCategoryAccelerometer:
                {
                    // A single bad axis resets all three to 0, including any already written. For
                    // example, xaxis=5 with yaxis=abc sends 0,0,0.
                    try {
                        objPassed.put("xaxis", Integer.parseInt(getQsParam("xaxis")));
                        objPassed.put("yaxis", Integer.parseInt(getQsParam("yaxis")));
                        objPassed.put("zaxis", Integer.parseInt(getQsParam("zaxis")));
                    }
                    catch (NumberFormatException nfe) {
                        objPassed.put("xaxis", 0);
                        objPassed.put("yaxis", 0);
                        objPassed.put("zaxis", 0);
                    }
                    break;
                }

                case YuMeJSONAppParamsCategoryYuMeSDKExtn:
                {
                    addStringArray (objPassed, "exclude_placements", getQsParam("exclude_placements"));
                    break;
                }

                default:
                {
                    break;
                }
            }
        }
    }

    /**
     * A value from the updated list takes precedence. The original qsParams are consulted only
     * when the key is absent from the updated list.
     */
    private String getQsParam (String keyString) {

        String updatedQSValue = findUpdatedQsParam(keyString);
        return ((updatedQSValue == "") ? findQsParam(keyString) : updatedQSValue);
    }

    /**
     * Parses the ad params' qsParams string, e.g. "age=30&gender=male", into qsParams. A null ad
     * params object or null string leaves the list empty.
     */
    private void parseQsParams() throws Exception {

        try {
            String qsParamString = null;

            YuMeAdParams adParam = sdkContext.getAdParams();
            if ((adParam != null) && (adParam.qsParams != null)) {
                qsParamString = adParam.qsParams;
            }

            if (qsParamString != null) {

                int qsParIndexer = 0;
                // Empty segments from "&&" or from a leading or trailing "&" are skipped below.
                String[] parameters = qsParamString.split ("&");
                if (parameters != null) {
                    for (int i = 0; i < parameters.length; i++) {
                        if (parameters[i].equals("")) {
                            continue;
                        }

                        // Segments without "=" or with nothing after it, such as "age" or "age=",
                        // are dropped. Only the text between the first and second "=" is kept, so
                        // "a=b=c" stores "b".
                        String[] pair = parameters[i].split ("=");
                        if ((pair != null) && (pair.length > 1)) {
                            QSParams temp = new QSParams();
                            temp.key = pair[0];
                            temp.value = pair[1];
                            // The index always equals the current size, so this appends in string
                            // order.
                            qsParams.add(qsParIndexer, temp);
                            qsParIndexer++;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // The exception is rethrown, so buildRequest returns null.
            qsParams = null;
            throw e;
        }
    }

    private void parseUpdatedQsParams() throws Exception {

        try {
            int qsParIndexer = 0;
            // The updated string is read from the app on every request. Its pairs are parsed with
            // the same rules as parseQsParams.
            String updatedQSString = sdkContext.getAppInterface().YuMeApp_GetUpdatedQSParams();
            if (updatedQSString != null) {
                String[] parameters = updatedQSString.split ("&");
                if (parameters != null) {
                    for (int i = 0; i < parameters.length; i++) {
                        if (parameters[i].equals("")) {
                            continue;
                        }

                        String[] pair = parameters[i].split ("=");
                        if ((pair != null) && (pair.length > 1)) {
                            QSParams temp = new QSParams();
                            temp.key = pair[0];
                            temp.value = pair[1];
                            updatedQsParams.add(qsParIndexer, temp);
                            qsParIndexer++;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            updatedQsParams = null;
            throw e;
        }
    }

    /**
     * Returns the first pair whose key matches case-insensitively, so with duplicate keys the
     * earliest one wins. Returns "" when the key is absent or the list is null.
     */
    private String findQsParam (String keyString) {

        String retVal = "";
        if ((keyString != null) && (qsParams != null)) {
            for (int i = 0; i < qsParams.size(); i++) {
                if (qsParams.get(i).key.equalsIgnoreCase(keyString)) {
                    retVal = qsParams.get(i).value;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Same lookup as findQsParam, over the updated list.
     */
    private String findUpdatedQsParam (String keyString) {

        String retVal = "";
        if ((keyString != null) && (updatedQsParams != null)) {
            for (int i = 0; i < updatedQsParams.size(); i++) {
                if (updatedQsParams.get(i).key.equalsIgnoreCase(keyString)) {
                    retVal = updatedQsParams.get(i).value;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Appends to any array already stored under the key instead of replacing it, then stores the
     * array back. A null values array leaves an empty or unchanged array.
     */
    private void addIntArray (JSONObject objToUpdate, String objKeyName, int[] objValuesArray) throws JSONException, Exception {

        try {
            JSONArray jsonArray = objToUpdate.optJSONArray (objKeyName);
            if (jsonArray == null) {
                jsonArray = new JSONArray ();
            }
            if (jsonArray != null) {
                if (objValuesArray != null) {
                    for (int i = 0; i < objValuesArray.length; i++) {
                        jsonArray.put (objValuesArray[i]);
                    }
                }
                objToUpdate.put(objKeyName, jsonArray);
            }
        }
        catch (JSONException je) {
            logger.logError("Exception appending " + objKeyName + " JSON Array.");
            throw je;
        }
        catch (Exception e){
            throw e;
        }
    }

    /**
     * Splits a comma list and appends its items to any array already under the key, so a publisher
     * list extends the empty placeholder array rather than replacing it. The key is always
     * (re)stored, even when no items are added.
     */
    private void addStringArray (JSONObject objToUpdate, String objKeyName, String objValuesString) throws JSONException, Exception {

        try {
            JSONArray jsonArray = objToUpdate.optJSONArray (objKeyName);
            if (jsonArray == null) {
                jsonArray = new JSONArray ();
            }
            if (jsonArray != null) {
                if ((objValuesString != null) && (objValuesString != "") ) {
                    // Example: "a,,b," adds ["a","b"], since empty items are skipped below and
                    // split drops trailing empties.
                    String[] keyValueArray = objValuesString.split (",");
                    if (keyValueArray != null) {
                        for (int i = 0; i < keyValueArray.length; i++) {
                            if (keyValueArray[i].equals("")) {
                                continue;
                            }
                            jsonArray.put (keyValueArray[i]);
                        }
                    }
                }
                objToUpdate.put(objKeyName, jsonArray);
            }
        }
        catch (JSONException je) {
            logger.logError("Exception appending " + objKeyName + " JSON Array.");
            throw je;
        }
        catch (Exception e){
            throw e;
        }
    }
}
