package com.bravitor.gamesdk.config;

import android.content.Context;

import com.bravitor.gamesdk.helper.ConfigLoader;
import com.bravitor.gamesdk.helper.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Game config from the assets, values of the server init, and the ids of this run.
 * Several names do not tell their meaning; it is given beside each.
 */
public final class SdkSession {

    public static String gameId;
    // packageId
    public static String loadingStatus;
    // pid
    public static String accessToken;
    // childId
    public static String googleAdId;
    // gameSign: signs forms and keys the request sealing
    public static String tokenValue;
    // channel
    public static String platform;
    // AppsFlyer dev key
    public static String gpIdKey;
    // AppsFlyer first-launch conversion data (the ad tag)
    public static String gameKey;
    // latest AppsFlyer conversion data
    public static String appsFlyerId;
    // OAID
    public static String sessionNote;

    // game config handed to the game by GameSDKAPI.gameConfig
    public static JSONObject emptyJson = new JSONObject();

    // values of sdk/init
    public static boolean initDone;           // bugly_status
    public static boolean debugMode;          // event_status
    public static int loginCount;             // authentication_status
    public static int sdkStep;                // authentication_cp_status
    public static JSONArray userJsonArray;    // redirect_area
    public static int cacheVersion;           // simulator_banned
    public static int retryCount;             // root_guest_banned

    private SdkSession() {
    }

    /**
     * Loads the game config and the server hosts from the assets, and the AppsFlyer dev key from
     * the string setting "steady_appsflyer_dev_key". Runs in Application.attachBaseContext.
     */
    public static void init(Context base) {
        ConfigLoader.initGameConfig(base);
        ConfigLoader.initNetHost(base);
        gpIdKey = ResourceUtils.getString(base, "steady_appsflyer_dev_key");
    }
}
