/*
 * Static bridge that Unity calls to control the Getui push SDK. initialize captures Unity's
 * current activity, initializes the SDK with the application context and turns push on; the other
 * methods reuse that captured activity and do nothing, or return an empty client ID, until
 * initialize has run.
 */
package com.solmetor.haiwai.eyudemo.getui;

import android.app.Activity;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;

/**
 * 个推推送插件
 * 提供推送SDK的基础功能
 */
public class GetuiPushPlugin {
    private static final String TAG = "GetuiPushPlugin";
    private static final String GAMEOBJECT = "GetuiPushManager";
    
    /**
     * Set only by initialize; while null, every other method is a no-op.
     */
    private static Activity unityActivity;
    
    /**
     * 初始化推送SDK并启用推送
     */
    public static void initialize() {
        unityActivity = UnityPlayer.currentActivity;
        // Requires UnityPlayer.currentActivity to be set already, since it is dereferenced here.
        Context ctx = unityActivity.getApplicationContext();
        
        // 初始化个推SDK
        PushManager.getInstance().initialize(ctx);
        
        // 显式启用推送服务
        PushManager.getInstance().turnOnPush(ctx);
    }
    
    /**
     * 显式开启推送服务
     */
    public static void turnOnPush() {
        if (unityActivity != null) {
            PushManager.getInstance().turnOnPush(unityActivity);
        }
    }
    
    /**
     * 显式关闭推送服务
     */
    public static void turnOffPush() {
        if (unityActivity != null) {
            PushManager.getInstance().turnOffPush(unityActivity);
        }
    }

    
    /**
     * 获取ClientID
     * @return ClientID字符串，如果Activity为空则返回空字符串
     */
    public static String getClientId() {
        return unityActivity != null ? PushManager.getInstance().getClientid(unityActivity) : "";
    }
    
    /**
     * 设置别名
     * @param alias 别名
     */
    public static void bindAlias(String alias) {
        if (unityActivity != null) {
            PushManager.getInstance().bindAlias(unityActivity, alias);
        }
    }
    
    /**
     * 删除别名
     * @param alias 别名
     */
    public static void unbindAlias(String alias) {
        if (unityActivity != null) {
            PushManager.getInstance().unBindAlias(unityActivity, alias, false);
        }
    }
}
