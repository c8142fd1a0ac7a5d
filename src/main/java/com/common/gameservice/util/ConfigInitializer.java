package com.common.gameservice.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.gameservice.http.ApiUrls;
import com.common.gameservice.config.GameConstants;
import com.common.gameservice.config.GameCredentials;
import com.common.gameservice.config.GlobalConfig;

import java.io.InputStream;
import java.util.Properties;

/**
 *  Config Initializer
 */
public class ConfigInitializer {

    /**
     * Only a value equal to testEnv or obTestEnv, or whose text after the last '@' equals one of
     * them, picks the test hosts (release false) and the test identity (testMode true). Anything
     * else, including null or empty, picks the release hosts and identity. A lone "@" splits to an
     * empty array and lands in the inner else.
     */
    public static void applyEnvironment(String env) {
        Log.i(GameConstants.gameServerTag, "env:" + env);
        if (TextUtils.isEmpty(env)) {
            GlobalConfig.testMode = false;
            ApiUrls.setRelease(true);
            return;
        }
        if (env.contains("@")) {
            String[] parts = env.split("@");
            if (parts.length > 0) {
                String lastPart = parts[parts.length - 1];
                if (GameConstants.testEnv.equals(lastPart) || GameConstants.obTestEnv.equals(lastPart)) {
                    GlobalConfig.testMode = true;
                    ApiUrls.setRelease(false);
                } else {
                    GlobalConfig.testMode = false;
                    ApiUrls.setRelease(true);
                }
            } else {
                GlobalConfig.testMode = false;
                ApiUrls.setRelease(true);
            }
        } else {
            if (GameConstants.testEnv.equals(env) || GameConstants.obTestEnv.equals(env)) {
                GlobalConfig.testMode = true;
                ApiUrls.setRelease(false);
            } else {
                GlobalConfig.testMode = false;
                ApiUrls.setRelease(true);
            }
        }
    }

    /**
     * The environment is applied before the properties are read, so it takes effect even if the
     * asset is missing. Keys absent from the file leave the earlier credential values unchanged,
     * and every failure is only printed.
     */
    public static void initGameConfig(Context context , String env) {
        try {
            applyEnvironment(env);
            LogUtil.initLog();
            Properties properties = new Properties();
            try (InputStream inputStream = context.getAssets().open("game_service.properties")) {
                properties.load(inputStream);
            }
            if (properties.containsKey("game_id")) {
                GameCredentials.releaseGameId = properties.getProperty("game_id");
            }
            if (properties.containsKey("app_key")) {
                GameCredentials.releaseKey = properties.getProperty("app_key");
            }
            if (properties.containsKey("informal_key")) {
                GameCredentials.testKey = properties.getProperty("informal_key");
            }
            if (properties.containsKey("informal_id")) {
                GameCredentials.testGameId = properties.getProperty("informal_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
