/*
 * Reads the SDK's settings from .properties files bundled in the app's assets and either returns
 * values from them or copies them into shared static fields. Each method opens and parses its own
 * file on every call, with no caching. Each one catches any read failure, leaving a default result
 * or the earlier static values in place. initNetHost writes the base URLs held by UrlConfig and
 * initGameConfig fills SdkSession fields and its gameConfig map, so code reading those statics
 * sees the asset values only after these have run.
 */
package com.bravitor.gamesdk.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.http.UrlConfig;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;

public class ConfigLoader {

    /**
     * Returns only the key names of cfgpeseventkey.properties; the values are ignored. If the
     * asset is missing or unreadable, an empty set comes back, never null.
     */
    public static HashSet<String> getEventKey(Context context) {
        HashSet<String> configKey = new HashSet<>();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("cfgpeseventkey.properties")) {
            properties.load(in);
            configKey.addAll(properties.stringPropertyNames());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return configKey;
    }

    @NonNull
    public static String getGameLanguage(Context context, String toGameLanguage) {
        String gameLanguage = "EN";
        // A null, empty or all-whitespace request returns "EN" without opening the asset.
        if (toGameLanguage == null || TextUtils.isEmpty(toGameLanguage.trim())) {
            return gameLanguage;
        }

        final Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("cfglanguage.properties")) {
            properties.load(in);

            // 游戏支持的编码与代表的区域信息。
            String upLanguage = toGameLanguage.toUpperCase();
            // The key is upper-cased first, so "en" looks up "EN" and the file's keys must be
            // upper case. An absent key gives null, which the next check turns back into "EN". If
            // the file cannot be opened, the initial "EN" is returned.
            gameLanguage = properties.getProperty(upLanguage);

            if (TextUtils.isEmpty(gameLanguage)) {
                gameLanguage = "EN";
            }
        } catch (Exception e) {
            GameLog.showLogI(e.toString());
        }
        return gameLanguage;
    }


    /**
     * The key is the double as rendered by String.valueOf, so 0.99 looks up "0.99" and 5 looks up
     * "5.0"; the file's keys must use that form. Returns null for an absent key and an empty
     * string when the asset cannot be read.
     */
    public static String getReportPrice(Context context, double priceVal) {
        final Properties properties = new Properties();
        String price = "";
        try (InputStream in = context.getAssets().open("cfgpespricekey.properties")) {
            properties.load(in);
            price = properties.getProperty(String.valueOf(priceVal));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Each UrlConfig base is replaced only when its key is present, so a missing key keeps
     * whatever base UrlConfig already held. Each log line shows the full URL built from the new
     * base.
     */
    public static void initNetHost(Context context) {
        final Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("cfgpesapikey.properties")) {
            properties.load(in);
            if (properties.containsKey("DURL")) {
                UrlConfig.hdApiBase = properties.getProperty("DURL");

                GameLog.showLogI("NetWork", "HD_API_URL_TEMP:" + UrlConfig.HD_API_URL());
            }

            if (properties.containsKey("AURL")) {
                UrlConfig.activityApiBase = properties.getProperty("AURL");

                GameLog.showLogI("NetWork", "ACTIVITY_API_URL_TEMP:" + UrlConfig.ACTIVITY_API_URL());
            }

            if (properties.containsKey("LURL")) {
                UrlConfig.logApiBase = properties.getProperty("LURL");
                GameLog.showLogI("NetWork", "LOG_API_URL_TEMP:" + UrlConfig.LOG_API_URL());
            }

            if (properties.containsKey("SURL")) {
                UrlConfig.sdkApiBase = properties.getProperty("SURL");
                GameLog.showLogI("NetWork", "SDK_API_URL_TEMP:" + UrlConfig.SDK_API_URL());
            }

            if (properties.containsKey("PURL")) {
                UrlConfig.payApiBase = properties.getProperty("PURL");
                GameLog.showLogI("NetWork", "PAY_API_URL_TEMP:" + UrlConfig.PAY_API_URL());
            }

            if (properties.containsKey("UURL")) {
                UrlConfig.userApiBase = properties.getProperty("UURL");
                GameLog.showLogI("NetWork", "USER_API_URL_TEMP:" + UrlConfig.USER_API_URL());
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.showLogI("NetWork", "loading file:" + e.toString());
        }
    }


    /**
     * Copies values into SdkSession fields and mirrors most of them into gameConfig under
     * snake_case names, e.g. packageId becomes package_id. When gameId, packageId or platform is
     * absent, that field and its map entry are left untouched.
     */
    public static void initGameConfig(Context context) {
        try (InputStream in = context.getAssets().open("cfgpesinit.properties")) {
            final Properties properties = new Properties();
            properties.load(in);

            // 游戏目标APPID
            if (properties.containsKey("gameId")) {
                SdkSession.gameId = properties.getProperty("gameId");
                SdkSession.gameConfig.put("game_id", SdkSession.gameId);
            }
            if (properties.containsKey("packageId")) {
                SdkSession.packageId = properties.getProperty("packageId");
                SdkSession.gameConfig.put("package_id", SdkSession.packageId);
            }
            if (properties.containsKey("pid")) {
                SdkSession.pid = properties.getProperty("pid");
                SdkSession.gameConfig.put("pid", SdkSession.pid);
            } else {
                SdkSession.pid = "1";
                SdkSession.gameConfig.put("pid", "1");
            }
            if (properties.containsKey("childId")) {
                SdkSession.childId = properties.getProperty("childId");
                SdkSession.gameConfig.put("child_id", SdkSession.childId);
            } else {
                SdkSession.childId = "1";
                SdkSession.gameConfig.put("child_id", "1");
            }
            // 签名参数
            if (properties.containsKey("gameSign")) {
                // gameSign is kept in the session only and never added to gameConfig.
                SdkSession.gameSign = properties.getProperty("gameSign");
            }
            if (properties.containsKey("platform")) {
                SdkSession.platform = properties.getProperty("platform");
                SdkSession.gameConfig.put("platform", SdkSession.platform);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads cfgpesinit.properties on every call rather than using SdkSession. Returns true only
     * when payerrorreturn is exactly "1"; a missing key, a missing file or any other value such as
     * "true" gives false.
     */
    public static boolean isPayErrorReturn(Context context) {
        boolean isReturn = false;
        String returnString = "";
        final Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("cfgpesinit.properties")) {
            properties.load(in);
            returnString = properties.getProperty("payerrorreturn");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("1".equals(returnString)) {
            isReturn = true;
        }

        return isReturn;
    }
}
