/*
 * Holds process-wide static fields that the analytics code shares, with no synchronization. init
 * merges defaults into what is already set: only empty fields are filled, except sdkVersion, which
 * every call overwrites. uuid falls back to DeviceHelper.getUUID, which stores its result, so
 * repeated init calls keep the same id.
 */
package com.vallarex.analyzesdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.vallarex.analyzesdk.util.DeviceHelper;

/**
 * Values the analytics SDK sends with each event. GameConfigLoader fills the record_* and package
 * values from assets/record_config.properties; AnalyzesData fills the device ids.
 */
public class SdkConfig {
    public static String gameName;
    public static String secretKey;

    public static String recordGame;
    public static String recordKey;

    public static String gameId;
    public static String packageId;
    public static String pid;
    public static String childId;
    public static String channel;
    public static String sdkVersion;

    public static String uuid;
    public static String imei;
    public static String authAdId;
    public static String advertisingId;
    public static String oaid;

    /**
     * Runs after GameConfigLoader: the loaded game name and key become the values that are signed
     * and checked; ids set earlier through AnalyzesData stay in place.
     */
    public static void init(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so a field the loader left null is filled
        // here too.
        if (TextUtils.isEmpty(gameName)) {
            gameName = recordGame;
        }
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = recordKey;
        }
        sdkVersion = SdkConstants.version;
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceHelper.getUUID(context);
        }
    }
}
