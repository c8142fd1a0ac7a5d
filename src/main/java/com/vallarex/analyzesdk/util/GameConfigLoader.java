/*
 * Reads a properties file from the app's assets and copies selected keys into static fields of
 * SdkConfig, so initGameConfig must run before other code reads those fields. Absent keys leave
 * the existing SdkConfig values unchanged, except pid and childId, which fall back to "1". A
 * missing or unreadable asset is printed and swallowed before any field is assigned.
 */
package com.vallarex.analyzesdk.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.vallarex.analyzesdk.config.SdkConfig;

import java.io.InputStream;
import java.util.Properties;

public class GameConfigLoader {
    private static final String PROPERTIES_FILE = "record_config.properties";
    public static void initGameConfig(Context context){
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(PROPERTIES_FILE);
            Properties properties = new Properties();
            // The stream is closed in finally, so it is released even when load throws.
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
            if (properties.containsKey("record_game")){
                SdkConfig.recordGame = properties.getProperty("record_game");
            }
            if (properties.containsKey("record_key")){
                SdkConfig.recordKey = properties.getProperty("record_key");
            }

            if (properties.containsKey("game_id")){
                SdkConfig.gameId = properties.getProperty("game_id");
            }

            if (properties.containsKey("package_id")){
                SdkConfig.packageId = properties.getProperty("package_id");
            }
            // Only an absent key triggers the "1" default; a key present with an empty value
            // stores the empty string.
            if (properties.containsKey("pid")){
                SdkConfig.pid = properties.getProperty("pid");
            }else{
                SdkConfig.pid = "1";
            }
            if (properties.containsKey("child_id")){
                SdkConfig.childId = properties.getProperty("child_id");
            }else{
                SdkConfig.childId = "1";
            }
            if (properties.containsKey("channel")){
                SdkConfig.channel = properties.getProperty("channel");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
