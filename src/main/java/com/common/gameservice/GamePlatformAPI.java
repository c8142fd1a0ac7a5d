/*
 * Public entry point of the game service library, reached through one lazily created instance.
 * init records the environment, stores the application context in GlobalConfig, then sets up the
 * HTTP client, game configuration and analytics in that order. The remaining methods forward their
 * arguments to GameApi, ImageUtils, CameraUtil or LogUtil. The only state kept here is the
 * environment from init, which the older noticeInfo overload reads, and the inited flag;
 * initConfig writes upload size limits into GlobalConfig.
 */
package com.common.gameservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.common.gameservice.config.GameConstants;
import com.common.gameservice.config.GlobalConfig;
import com.common.gameservice.bean.ImageInfo;
import com.common.gameservice.bean.UserInfo;
import com.common.gameservice.http.HttpClient;
import com.common.gameservice.request.Analytics;
import com.common.gameservice.request.GameApi;
import com.common.gameservice.util.CameraUtil;
import com.common.gameservice.util.ConfigInitializer;
import com.common.gameservice.util.ImageUtils;
import com.common.gameservice.util.LogUtil;
import com.common.gameservice.out.APICallback;
import com.common.gameservice.out.PicCallback;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * @descript 对外的公开API
 */
public class GamePlatformAPI {

    private static String TAG = "GameAPI";

    private static GamePlatformAPI instance;
    private static boolean inited = false;
    /**
     * Environment from the most recent init call; it stays null until init runs.
     */
    private static String mEnv;

    private GamePlatformAPI() {
    }

    /**
     * The instance is created on the first call. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static GamePlatformAPI getInstance() {
        if (instance == null) {
            synchronized (GamePlatformAPI.class) {
                if (instance == null) {
                    instance = new GamePlatformAPI();
                }
            }
        }
        return instance;
    }

    private void taskPhoto(Activity act, UserInfo userInfo, APICallback callback) {
        CameraUtil.taskPhoto(act);
    }

    public void getRoleInfo(Activity context, String env, UserInfo userInfo, String language, APICallback callback) {
        GameApi.getRoleInfo(context, env, userInfo, language, callback);
    }

    public void init(Context context, String env) {
        mEnv = env;
        Log.i(TAG, "version:" + GameConstants.version);
        // The application context is stored instead of the passed one, so an Activity given here
        // is not kept in the static field.
        GlobalConfig.appContext = context.getApplicationContext();
        HttpClient.init();
        ConfigInitializer.initGameConfig(context, env);
        Analytics.init(context);
        // This is reached only if every setup call above returns without throwing. Otherwise
        // inited stays false.
        inited = true;
    }


    /**
     * Overwrites GlobalConfig.chatSize and headerSizeLimit, whose defaults are 5 each; no other
     * argument is stored.
     */
    public void initConfig(Context context, int headerSize, int chatSize, HashMap<String, Object> paramMap) {
        GlobalConfig.chatSize = chatSize;
        GlobalConfig.headerSizeLimit = headerSize;
        Log.i(TAG, "chatSize:" + chatSize + "  headerSize:" + headerSize);
    }

    @Deprecated
    public void noticeInfo(Context context, int serverId, String language, String defLang, APICallback callback) {
        // Uses the env saved by init and an empty group, so env is null if init has not run. The
        // overload below takes both values explicitly.
        GameApi.notice(context, mEnv, "", serverId, language, defLang, callback);
    }

    public void noticeInfo(Context context, String env, String group, int serverId, String language, String defLang, APICallback callback) {
        GameApi.notice(context, env, group, serverId, language, defLang, callback);
    }

    public void serviceList(Context context, String env, UserInfo userInfo, String lang, APICallback callback) {
        GameApi.serviceList(context, env, userInfo, lang, callback);
    }

    public void selectChatImage(Activity act, UserInfo userInfo, ImageInfo imageInfo, PicCallback callback) {
        ImageUtils.selectChatImage(act, userInfo, imageInfo, callback);
    }

    public void selectHeaderImage(Activity act, UserInfo userInfo, ImageInfo imageInfo, PicCallback callback) {
        ImageUtils.selectHeaderImage(act, userInfo, imageInfo, callback);
    }

    public void translate(Activity context, UserInfo userInfo, JSONArray words, String targetLang, APICallback callback) {
        GameApi.translate(context, userInfo, words, targetLang, callback);
    }

    public void setDebug(boolean isDebug) {
        LogUtil.setDebug(isDebug);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // The host Activity must forward its permission results here so that CameraUtil receives
        // them.
        CameraUtil.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }
}
