/*
 * Holds SDK-wide settings and session state in static fields that the whole SDK shares, including
 * the application, market channel, login mode, current role and callbacks. init replaces the
 * default channel "GOOGLE" with the MARKET_CHANNEL manifest meta-data when that value is
 * non-empty. updateRoleInfo merges partial updates into a single RoleInfo that it creates on first
 * use.
 */
package com.bravitor.gamesdk.callback;

import android.app.Application;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.RoleInfo;
import com.bravitor.gamesdk.out.SDKApiCallback;

import java.util.HashSet;
import java.util.Map;

/*
 * 游戏初始化所用渠道等配置
 **/
public final class SdkConfig {

    public static Application application;

    public static String regIpCountry;

    public static String networkType;

    public static String marketChannel="GOOGLE";//渠道

    public static boolean initialized;

    /**
     * Read by GoogleLoginManager.handleSignInResult to choose unbind, bind or login; a value
     * matching none of those SdkConstants modes makes Google sign-in fail.
     */
    public static int loginMode = 1;

    public static RoleInfo roleInfo;

    public static SDKApiCallback apiCallback;

    public static volatile HashSet<String> eventKeys;

    public static int loginWarningStatus;

    public static volatile ArrayMap<String, String> loginDayEvents;

    public static volatile ArrayMap<String, String> facebookEvents;

    public static volatile boolean initFinished;

    public static volatile boolean userCenterOpen;

    public static String getMarketChannel() {
        return marketChannel;
    }


    public static void init(Application application) {
        // A missing or empty MARKET_CHANNEL keeps the current value, which starts as "GOOGLE".
        if (!TextUtils.isEmpty(ResourceUtils.getMetaData(application, "MARKET_CHANNEL"))) {
            marketChannel = ResourceUtils.getMetaData(application, "MARKET_CHANNEL");
        }
        GameLog.showLogI("channel:" + marketChannel);
    }

    public static void updateRoleInfo(Map<String, String> valueUpdate) {
        // Creates the shared RoleInfo on the first update, using double-checked locking on
        // RoleInfo.class.
        if (roleInfo == null) {
            synchronized (RoleInfo.class) {
                if (roleInfo == null) {
                    roleInfo = new RoleInfo();
                }
            }
        }
        // Only keys present in the map are copied, so a map holding just "role_level" changes the
        // level and keeps the other fields; a key mapped to null sets that field to null, and a
        // null map throws inside the try and is only printed.
        try {
            if (valueUpdate.containsKey("role_id")) {
                roleInfo.role_id = valueUpdate.get("role_id");
            }
            if (valueUpdate.containsKey("role_name")) {
                roleInfo.role_name = valueUpdate.get("role_name");
            }
            if (valueUpdate.containsKey("server_id")) {
                roleInfo.server_id = valueUpdate.get("server_id");
            }
            if (valueUpdate.containsKey("server_name")) {
                roleInfo.server_name = valueUpdate.get("server_name");
            }
            if (valueUpdate.containsKey("role_level")) {
                roleInfo.role_level = valueUpdate.get("role_level");
            }
            if (valueUpdate.containsKey("vip_level")) {
                roleInfo.vip_level = valueUpdate.get("vip_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
