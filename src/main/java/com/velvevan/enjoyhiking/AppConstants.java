/*
 * Holds the string keys, codes and numbers shared across the app's screens. The codes double as
 * parts of resource and asset names and as values saved in preferences. Changing one breaks the
 * names or saved data that depend on it.
 */
package com.velvevan.enjoyhiking;

import android.graphics.Color;

public class AppConstants {
    public static final String PACKAGENAME = "com.velvevan.enjoyhiking";

    // Tracking server detail
    static final String UNDERSCORE_NAME = "_name";
    static final String UNDERSCORE_TITLE = "_title";
    static final String TRACKING_SERVERIP = "203.0.113.10";
    static final String TRACKING_BASEURL = "sync/hiking/";
    static final String TRACKING_REGISTERFILE = "register.php";
    static final String TRACKING_GETCODEGFILE = "getcode.php";
    static final String TRACKING_GPSLOGFILE = "gpslog.php";
    static final int TIMEOUT_CONNECTION = 30000;
    static final int ERRORCODE_CHKDEVICE_INVALIDDEVICE = 1;
    static final int ERRORCODE_CHKDEVICE_UNKNOWN = 2;

    static final float IMGSRC_RATIO = 10.0f;
    static final int IMGSRC_BASEWIDTH = 320;
    static final int IMGSRC_BASEHEIGHT_MIN = 455;
    /**
     * Base value that AboutHikingInfo divides by the display density to get the WebView default
     * font size.
     */
    static final int WEBVIEW_BASEFONTSIZE = 30;

    // Group Name
    static final String GROUP_FAMILY_WALK = "fw";
    static final String GROUP_NATURE_TRAIL = "nt";
    static final String GROUP_COUNTRY_TRAIL = "ct";
    static final String GROUP_OTHERS = "or";

    // region name
    static final String REGION_1 = "r1";
    /**
     * ByRegion stores one of these codes in theApp.chosenGroup and saves it under
     * PREFER_CHOSENGROUP before opening ListTrail.
     */
    static final String REGION_2 = "r2";
    static final String REGION_3 = "r3";
    static final String REGION_4 = "r4";
    static final String REGION_5 = "r5";
    static final String REGION_6 = "r6";

    // Long Trail Name
    static final String LONG_TRAIL_WT = "wt";
    static final String LONG_TRAIL_HT = "ht";
    static final String LONG_TRAIL_MT = "mt";
    static final String LONG_TRAIL_LT = "lt";

    // Stage Name
    static final String STAGE = "stage_";

    // about Hiking Info
    static final String ABOUTHIKING_WHAT_IS = "a1";
    /**
     * AboutHiking stores one of these codes in chosenAbout, and AboutHikingInfo uses it as the
     * prefix of an asset file name, so "a1" needs a file named "a1_" plus each language code plus
     * ".html".
     */
    static final String ABOUTHIKING_EQUIPMENT_SKILLS = "a2";
    static final String ABOUTHIKING_SAFETY_GUIDELINE = "a3";
    static final String ABOUTHIKING_PLAN_A_TRIP = "a4";
    static final String ABOUTHIKING_UNDERSTAND_DIST_POST = "a5";
    static final String ABOUTHIKING_MOBILE_COVERAGE = "a6";
    static final String ABOUTHIKING_HKO = "a7";
    static final String ABOUTHIKING_HIGHRISKLOCATIONS = "a8";

    // Preference Name
    static final String PREFER_INTERFACE_LANG = "interface_language";
    /**
     * These are SharedPreferences keys; renaming one means values already saved under the old key
     * are no longer found.
     */
    static final String PREFER_TEXTSIZE = "textsize";
    static final String PREFER_CHOSENGROUP = "chosengroup";
    static final String PREFER_CHOSENTRAIL_ID = "chosentrail";
    static final String PREFER_CHOSENABOUT = "chosenabout";
    static final String PREFER_UUID = "uuid";
    static final String PREFER_REGISTERED_MOBILE = "registermobile";
    static final String PREFER_SERVICEEXPIRY = "serviceexpiry";
    static final String PREFER_LASTSENT = "lastsent";
    static final String PREFER_DISPLAY_DENSITY = "display_density";
    static final String PREFER_DEVICE_ORIENTATION = "device_orientation";
    static final String PREFER_DISPLAY_RATIO = "display_ratio";
    static final String PREFER_DISPLAY_HEIGHT = "display_height";
    static final String PREFER_DISPLAY_WIDTH = "display_width";

    // Items of OnMap
    public static final String TAG_KEY_ONMAPPOILAT = "lat";  // Latitude of the Point
    public static final String TAG_KEY_ONMAPPOILONG = "lng";  // Longitude of the Point
    public static final String TAG_KEY_ONMAPPOINAME = "name";  // Name of the Point
    public static final String TAG_KEY_ONMAPTLLAT = "offMapTLLat";  // Top-left Latitude
    public static final String TAG_KEY_ONMAPTLLONG = "offMapTLLong";  // Top-left Longitude
    public static final String TAG_KEY_ONMAPLRLAT = "offMapLRLat";  // Lower-right Latitude
    public static final String TAG_KEY_ONMAPLRLONG = "offMapLRLong";  // Lower-right Longitude

    // Items of OffMap
    public static final String TAG_KEY_STARTLAT = "startLat";
    public static final String TAG_KEY_STARTLONG = "startLong";
    public static final String TAG_KEY_ENDLAT = "endLat";
    public static final String TAG_KEY_ENDLONG = "endLong";

    // Return code
    static final String RETURNCODE_OK = "0";
    /**
     * Return codes are strings, so they must be compared as text with equals rather than as
     * numbers.
     */
    static final String RETURNCODE_FAIL = "1";

    // colors
    static final int COLOR_DIMBG = 0xAA000000;
    /**
     * 0xAA000000 is ARGB black with alpha 0xAA, that is 170 of 255, so content behind stays partly
     * visible.
     */
    static final int COLOR_LISTTRAIL_SELECTED = Color.argb(180, 75, 125, 245);
    /**
     * Both selection highlights use the same blue with alpha 180 of 255.
     */
    static final int COLOR_LISTGROUP_SELECTED = Color.argb(180, 75, 125, 245);
}
