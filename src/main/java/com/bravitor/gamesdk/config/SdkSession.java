/*
 * Process-wide static state: game settings loaded from the assets, switches returned by the server
 * init, and ids gathered at run time. init runs first, in attachBaseContext, and loads the config
 * through ConfigLoader. setGAIDtoSP later resolves the advertising id on DialogDispatcher's single
 * thread, then switches to the UI thread to start SdkNetwork.networkWithInit. getPublickHeader
 * reads these fields to build the common part of every signed form, so it depends on them having
 * been set.
 */
package com.bravitor.gamesdk.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.billing.AdvertisingIds;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.core.SdkNetwork;
import com.bravitor.gamesdk.helper.AnalyzesReflector;
import com.bravitor.gamesdk.helper.ConfigLoader;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.utils.SteadyUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Game config from the assets, values of the server init, and the ids of this run.
 */
public final class SdkSession {

    /**
     * Plain static fields with no synchronization. They stay null until set, and a null value goes
     * into the header map as it is.
     */
    public static String gameId;
    public static String packageId;
    public static String pid;
    public static String childId;
    // signs forms and keys the request sealing
    public static String gameSign;
    // channel
    public static String platform;
    public static String appsFlyerDevKey;
    // AppsFlyer first-launch conversion data
    public static String adTag;
    // latest AppsFlyer conversion data
    public static String adRefreshTag;
    public static String oaid;

    // game config handed to the game by GameSDKAPI.gameConfig
    public static JSONObject gameConfig = new JSONObject();

    // values of sdk/init
    public static boolean buglyStatus;                // bugly_status
    /**
     * These hold false, 0 or null until sdk/init answers, so code that reads them earlier sees
     * those defaults.
     */
    public static boolean eventStatus;                // event_status
    public static int authenticationStatus;           // authentication_status
    public static int authenticationCpStatus;         // authentication_cp_status
    public static JSONArray redirectArea;             // redirect_area
    public static int simulatorBanned;                // simulator_banned
    public static int rootGuestBanned;                // root_guest_banned

    private SdkSession() {
    }

    /**
     * Loads the game config and the server hosts from the assets, and the AppsFlyer dev key from
     * the string setting "steady_appsflyer_dev_key". Runs in Application.attachBaseContext.
     */
    public static void init(Context base) {
        // Uses the base context because attachBaseContext runs before any Activity exists.
        ConfigLoader.initGameConfig(base);
        ConfigLoader.initNetHost(base);
        appsFlyerDevKey = ResourceUtils.getString(base, "steady_appsflyer_dev_key");
    }

    /**
     * Stores the advertising id once (same single thread as the lookup at application start),
     * then starts the server init, which hands its result to the game's init callback.
     */
    public static void setGAIDtoSP(final Activity activity, final SDKApiCallback callback) {
        // Runs on DialogDispatcher's single worker thread because the Play services lookup blocks
        // and must stay off the main thread.
        DialogDispatcher.getInstance().sendSingle(() -> {
            try {
                // The cached id wins: Play services is queried only while the stored value is null
                // or empty. A successful non-empty lookup is therefore fetched once and reused on
                // later starts.
                String gpid = SPUtils.getInstance().getString(PrefKeys.KEY_REAL_GPID);
                if (TextUtils.isEmpty(gpid)) {
                    gpid = AdvertisingIds.getAdvertisingIdInfo(activity).getId();
                    SPUtils.getInstance().put(PrefKeys.KEY_REAL_GPID, gpid);
                }
                // Reached only after a cache hit or a successful lookup. An exception skips it,
                // and AnalyzesReflector does not get the id.
                AnalyzesReflector.setGPID(gpid);
            } catch (Exception e) {
                GameLog.showLogI("gaid error: " + e.toString());
            }
            // This sits outside the try, so the server init starts even when the advertising id
            // could not be read. It is posted back to the UI thread for the network call and its
            // callback.
            activity.runOnUiThread(() -> SdkNetwork.networkWithInit(activity, callback, true));
        });
    }

    /**
     * The public fields of a signed plain form.
     */
    public static HashMap<String, String> getPublickHeader(Activity activity) {
        // Builds a new map on each call, so callers can add their own fields. Values come straight
        // from the static fields, plus the device UUID and the SDK version.
        HashMap<String, String> header = new HashMap<>();
        header.put("game_id", gameId);
        header.put("package_id", packageId);
        header.put("pid", pid);
        header.put("child_id", childId);
        header.put("channel", platform);
        header.put("uuid", SteadyUtil.getUUID(activity));
        header.put("sdk_version", SdkConstants.sdkVersionName);
        return header;
    }
}
