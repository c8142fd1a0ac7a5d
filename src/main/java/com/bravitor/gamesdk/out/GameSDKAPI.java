/*
 * Static entry point that a game calls for login and account switching across several providers,
 * binding, payment, sharing, web pages, video playback and activity lifecycle forwarding. Many
 * methods log their own name through GameLog and then delegate to a singleton manager or to
 * SdkCore, so this class holds little logic of its own. init stores the activity and callback in
 * the static fields gameActivity and mInitCallback, sets up HTTP, config and each login provider,
 * and then fills ad and analytics IDs on a background thread. The lifecycle methods mirror
 * Activity callbacks so the host activity can forward its own events, and the public static flags
 * are shared global settings the game can change.
 */
package com.bravitor.gamesdk.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.bravitor.gamesdk.applelogin.AppleLogin;
import com.bravitor.gamesdk.appsflyer.AppsFlyerReporter;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.core.DialogDispatcher;
import com.bravitor.gamesdk.core.FloatViewManager;
import com.bravitor.gamesdk.core.InviteManager;
import com.bravitor.gamesdk.core.SdkCore;
import com.bravitor.gamesdk.core.SdkNetwork;
import com.bravitor.gamesdk.core.ThirdOrderController;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.dialog.AccountDeleteDialog;
import com.bravitor.gamesdk.facebook2.FacebookLogin;
import com.bravitor.gamesdk.facebook2.KeyHashUtils;
import com.bravitor.gamesdk.billing.GooglePayManager;
import com.bravitor.gamesdk.billing.GoogleLogin;
import com.bravitor.gamesdk.helper.AdSdkHelper;
import com.bravitor.gamesdk.helper.AnalyzesReflector;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ImageUtils;
import com.bravitor.gamesdk.helper.ReviewUtils;
import com.bravitor.gamesdk.helper.ShareUtils;
import com.bravitor.gamesdk.helper.ThreadPoolManager;
import com.bravitor.gamesdk.helper.WebNavigator;
import com.bravitor.gamesdk.http.HttpHelper;
import com.bravitor.gamesdk.account.HuaweiSdkChannel;
import com.bravitor.gamesdk.line.LineLoginManager;
import com.bravitor.gamesdk.facebook.FacebookReporter;
import com.bravitor.gamesdk.report.ReportManager;
import com.bravitor.gamesdk.startup.StartupManager;
import com.bravitor.gamesdk.twitter.TwitterLoginManager;
import com.bravitor.gamesdk.ui.activity.LsPlayerActivity;
import com.bravitor.gamesdk.ui.activity.LsUserCenterActivity;
import com.bravitor.gamesdk.utils.SteadyUtil;
import com.bravitor.gamesdk.vk.VkLoginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameSDKAPI {

    private static String TAG = "GameSDK";

    /**
     * setDebug does not change this field; it only forwards its flag to GameLog.
     */
    public static boolean isDebug = false;

    /**
     * Stays true until the first customerLogin result arrives, and is what lets customerLogin
     * retry once after its first failure. This class never sets it back to true, so the retry can
     * happen at most once while the class stays loaded.
     */
    private static boolean firstLogin = true;
    public static boolean isLogin = false;

    /**
     * Within this class it is only logged, in init.
     */
    public static boolean isNeedLoading = false;

    /**
     * When true, handleCancelOrTokenOutTime keeps the stored last login type instead of clearing
     * it.
     */
    public static boolean isNoNeedCleanCache = false;

    /**
     * Set by init and holds the activity passed there until init is called again.
     */
    public static Activity gameActivity;
    /**
     * The callback given to init; init also passes it on to SdkSession.setGAIDtoSP.
     */
    public static SDKApiCallback mInitCallback;

    /**
     * Logging and HttpHelper come first, then the two static fields are set, then startup and
     * config, then each provider. SdkSession.setGAIDtoSP is passed gameActivity and mInitCallback,
     * so the two assignments must stay above that call.
     */
    public static void init(Activity activity, SDKApiCallback callback) {
        GameLog.println("======>init");
        LogController.networkWithSDKStart(activity);

        //初始化http配置
        HttpHelper.init();

        GameLog.showLogD(TAG, "------------- isNeedLoading: " + isNeedLoading);
        GameLog.showLogD(TAG, "------------- isNoNeedCleanCache: " + isNoNeedCleanCache);

        gameActivity = activity;
        mInitCallback = callback;

        StartupManager.getInstance().init(activity);
        SdkConfig.init(activity.getApplication());

        //初始化vk
        VkLoginManager.getInstance().init(activity.getApplication());

        //初始化谷歌
        GoogleLogin.getInstance().init(activity);

        //初始化googleAdId
        SdkSession.setGAIDtoSP(gameActivity, mInitCallback);

        //初始化facebook
        FacebookLogin.getInstance().facebookInit(activity);
        FacebookReporter.getInstance().init(activity);

        AppleLogin.getInstance().init(activity);

        LineLoginManager.getInstance().init(activity);

        // The ID lookups run on the thread pool, so init may return before the ad and analytics
        // IDs are set. SteadyUtil.getAppsFlysDeviceId is called twice, once for each consumer.
        ThreadPoolManager.getInstance().execute(() -> {
            //设置广告SDK的uuid
            AdSdkHelper.setAdUUID(SteadyUtil.getUUID(activity));
            //设置广告SDK的afid
            AdSdkHelper.setAdAFID(SteadyUtil.getAppsFlysDeviceId(activity));
            AnalyzesReflector.setAFID(SteadyUtil.getAppsFlysDeviceId(activity));
            AnalyzesReflector.setGPID(SPUtils.getInstance().getString(PrefKeys.KEY_REAL_GPID));
        });
    }

    public static JSONObject gameConfig(Activity activity) {

        GameLog.println("======>gameConfig");

        // Returns the SdkSession.gameConfig object itself, not a new one. The activity argument is
        // not used.
        return SdkSession.gameConfig;
    }

    /**
     * Stored on the DialogDispatcher singleton, so a later call replaces any earlier callback.
     */
    public static void setUserCallback(SDKUserCallback userCallback) {
        DialogDispatcher.getInstance().userCallback = userCallback;
        GameLog.println("======>setUserCallback");
    }

    @Deprecated
    public static void setDelAccountCallback(SDKApiCallback callback) {
        DialogDispatcher.getInstance().delAccountCallback = callback;
        GameLog.println("======>setDelAccountCallback");
    }

    public static void openPurposeUrl(Activity activity, String url, boolean isWeb) {
        GameLog.println("======>openPurposeUrl");

        GameLog.showLogI("openPurposeUrl->url:" + url + "-->inAppBrowser:" + isWeb);
        WebNavigator.open(activity, url, isWeb);
    }

    public static void openFAQPage(Activity activity, String channel, String language, String server, String roleId, boolean isWeb) {
        GameLog.println("======>openFAQPage");

        WebNavigator.openFAQPage(activity, channel, language, server, roleId, isWeb);
    }

    public static void openFAQSCenter(Activity activity, String channel, String language, String server, String roleId, boolean isWeb) {
        GameLog.println("======>openFAQSCenter");

        WebNavigator.openFAQSCenter(activity,channel, language, server, roleId, isWeb);
    }

    public static String getSDKUUID(Context context) {
        return SteadyUtil.getUUID(context);
    }

    public static String getSDKLanguage() {
        return SteadyUtil.getLanguage();
    }

    /**
     * loginMode 0 switches through Facebook and 1 through Google; any other value only logs
     * "error" and never calls the callback. Each branch logs out of its provider and sets
     * SdkConfig.loginMode to the login mode before it starts a fresh login.
     */
    public static void userToChange(int loginMode, SDKApiCallback callback, Activity activity) {
        GameLog.println("======>userToChange");
        if (loginMode == 0) {
            GameLog.showLogI("facebook");
            //切换账号,先走登出
            FacebookLogin.getInstance().logout();
            //调用登录
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            FacebookLogin.getInstance().login(activity, callback);
        } else if (loginMode == 1) {
            //切换账号,先走登出
            GoogleLogin.getInstance().googleSignOut();
            //调用登录
            GameLog.showLogI("google");
            SdkConfig.loginMode = SdkConstants.loginModeLogin;
            GoogleLogin.getInstance().authLogin(activity, callback);
        } else {
            GameLog.showLogI("error");
        }

    }

    /**
     * Only stores the callback on DialogDispatcher; it does not start a switch by itself.
     */
    @Deprecated
    public static void switchAccount(Activity activity, SDKApiCallback callback) {
        DialogDispatcher.getInstance().switchAccountCallback = callback;
        GameLog.println("======>switchAccount");
    }

    /**
     * Logs out of Facebook, Google, Huawei and VK, then reports success at once with an empty
     * JSONObject, without waiting for any provider. Apple, Line and Twitter are not signed out
     * here. The callback is called directly, so it must not be null.
     */
    public static void signOut(Activity activity, SDKApiCallback callback) {
        GameLog.println("======>SignOut");

        FacebookLogin.getInstance().logout();
        GoogleLogin.getInstance().googleSignOut();

        HuaweiSdkChannel.getInstance().logout();
        VkLoginManager.getInstance().logout();
        callback.onSuccessCallBack(new JSONObject());
    }

    /**
     * loginMode is passed to SdkCore without any check here.
     */
    public static void binding(int loginMode, SDKApiCallback callback, Activity activity) {
        GameLog.println("======>binding");
        SdkCore.binding(loginMode, callback, activity);
    }

    public static void unBind(int loginMode, SDKApiCallback callback, Activity activity) {
        GameLog.println("======>unBind");
        SdkCore.unBind(loginMode, callback, activity);
    }


    /**
     * Sends an sdk_start_pay event with an empty map before the order is handed to SdkCore.
     */
    public static void goPay(Activity activity, CpOrderInfo cpOrderInfo, final SDKApiCallback callback) {
        GameLog.println("======>goPay");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        LogController.networkWithPayLog(activity, "sdk_start_pay", hashMap);

        SdkCore.goPay(activity, cpOrderInfo, callback);
    }

    /**
     * @param activity               平台有效activity
     * @param priceIdList            支付平台sku列表
     * @param requestProductTypeCode 查询类型
     * @param callback
     */
    public static void requestChannelSkuDetail(Activity activity, List<String> priceIdList, final int requestProductTypeCode, final SDKApiCallback callback) {
        GameLog.println("======>requestChannelSkuDetail");
        GameLog.showLogList("requestChannelSkuDetail->queryType:"+requestProductTypeCode + "->skuList", priceIdList);

        SdkCore.requestChannelSkuDetail(activity, priceIdList, requestProductTypeCode, callback);
    }

    public static void customerLogin(Activity activity, final SDKApiCallback callback) {
        GameLog.println("======>customerLogin");
        // Wraps the caller's callback. A success clears firstLogin and passes the data through.
        // The first failure triggers one silent retry with the same activity and callback, and
        // later failures reach the caller. For example, fail then succeed gives the caller only
        // the success, and fail then fail gives the caller only the second error. A null callback
        // is allowed.
        SdkCore.customerLogin(activity, new SDKApiCallback() {

            @Override
            public void onSuccessCallBack(JSONObject data) {
                firstLogin = false;
                if (callback != null){
                    callback.onSuccessCallBack(data);
                }
            }

            @Override
            public void onFailCallBack(Error error) {
                //首次失败时重试一次
                if (firstLogin) {
                    firstLogin = false;
                    // This recursive call builds a new wrapper, but firstLogin is already false,
                    // so this attempt cannot retry again.
                    customerLogin(activity, callback);
                } else {
                    if (callback != null){
                        callback.onFailCallBack(error);
                    }
                }
            }
        });
    }

    public static JSONObject getInviteData(Context context) {
        return InviteManager.getInviteData(context);
    }

    public static String getCountry() {
        return SteadyUtil.getIPCountry();
    }

    /**
     * Sends the map returned by steadyHashMap.getMap(), so steadyHashMap must not be null.
     */
    public static void submitToServer(Activity activity, String type, SteadyHashMap steadyHashMap) {
        GameLog.println("======>submitToServer");

        SdkCore.reportToServer(activity, type, steadyHashMap.getMap());
    }

    /**
     * 获取用户好友信息
     */
    public static void getUserFriends(String socialToken, int page, int pageSize, SDKApiCallback sdkApiCallback) {
        GameLog.println("======>getUserFriends");

        FacebookLogin.getInstance().getUserFriends(pageSize, page, sdkApiCallback);
    }

    /**
     * 获取活动配置信息
     */

    public static void getActivityConfig(Activity activity, HashMap inMap, SDKApiCallback sdkApiCallback){
        GameLog.println("======>getActivityConfig");
        SdkNetwork.networkActivityConfig(activity,inMap,sdkApiCallback);
    }

    /**
     * 获取ad的sdk的tag
     */
    public static String getAdTag(){
        return AppsFlyerReporter.getInstance().getAdTag();
    }

    /**
     * Logs the activity's class name and both codes, then passes every result to
     * SdkCore.onActivityResult.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GameLog.println("======>onActivityResult");
        GameLog.showLogI(activity.getLocalClassName() + " onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        SdkCore.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Only logs, and changes no state.
     */
    public static void onPause(Activity activity) {
        GameLog.println("======>onPause");
    }

    /**
     * Runs on each resume: ThirdOrderController goes first, then the key hash is computed and
     * ReportManager is notified.
     */
    public static void onResume(Activity activity) {
        GameLog.println("======>onResume");
        ThirdOrderController.onResume(activity);

        KeyHashUtils.getKeyHash(activity);
        ReportManager.getInstance().onResume(activity);
    }

    /**
     * Only logs.
     */
    public static void onRestart(Activity activity) {
        GameLog.println("======>onRestart");
    }



    public static void onDestroy(Activity activity) {

        GameLog.println("======>onDestroy");
        // Releases billing and dialog state, removes the floating view and drops the activity's VK
        // launcher. Call this from the host activity's onDestroy.
        GooglePayManager.getInstance().onDestroy();
        DialogDispatcher.getInstance().onDestroy();
        FloatViewManager.getInstance().removeFloatView();
        VkLoginManager.getInstance().onDestroy(activity);

    }

    /**
     * Only logs; onStop, onRequestPermissionsResult and onIntent below do the same.
     */
    public static void onStart(Activity activity) {
        GameLog.println("======>onStart");
    }

    public static void onStop(Activity activity) {
        GameLog.println("======>onStop");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GameLog.println("======>onRequestPermissionsResult");
    }

    /**
     * Returns SteadyUtil's int result unchanged.
     */
    public static int isSimulator() {
        GameLog.println("======>isSimulator");
        return SteadyUtil.isSimulator();
    }

    @Deprecated
    public static void onIntent(Intent intent) {
        GameLog.println("======>onIntent");
    }

    public static void openBrowserUrl(Activity activity, String url, String desc) {
        GameLog.println("======>openBrowserUrl");
        GameLog.showLogI("openBrowserUrl->url:" + url + "-->type:" + desc);
        WebNavigator.openBrowserUrl(activity, url, desc);
    }

    public static void openActivityWeb(Activity activity, String url, boolean isWeb) {
        GameLog.println("======>openActivityWeb");

        GameLog.showLogI("openActivityWeb->url:" + url + "-->inAppBrowser:" + isWeb);
        WebNavigator.openActivityWeb(activity, url, isWeb);
    }

    /**
     * Unless isNoNeedCleanCache is true, this overwrites the stored last login type, so the saved
     * login choice is dropped.
     */
    public static void handleCancelOrTokenOutTime() {
        GameLog.println("======>handleCancelOrTokenOutTime");

        //如果不需要保存登录信息则清理
        if (!isNoNeedCleanCache){
            SPUtils.getInstance().put(PrefKeys.KEY_LAST_LOGIN_TYPE, "");
        }
    }

    /**
     * 跳转商店地址
     *
     * @param activity
     * @param goalUrl  目的地址 example: market://details?id=包名
     */
    public static void openShopAppOrWeb(Activity activity, String goalUrl) {
        // A null or empty URL does nothing.
        if (TextUtils.isEmpty(goalUrl)) return;

        // Play Store URIs are sent to the Play Store app through setPackage. If starting it
        // throws, for example because no app can handle the intent, the fallback opens the web
        // store page for this app's own package name, not the id in goalUrl.
        if (goalUrl.startsWith("market://details?id=")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(goalUrl));
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
            } catch (Exception e) {
                WebNavigator.open(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName(), false);
            }
        } else if (goalUrl.startsWith("http")) {
            WebNavigator.open(activity, goalUrl, false);
        }
    }
    public static void submitMainStart(Context context, HashMap<String, String> h) {
        LogController.networkWithMainInit(context, h);
    }
    public static void submitMainFinish(Context context, HashMap<String, String> h) {
        LogController.networkWithMainFinish(context, h);
    }
    /**
     * Only changes GameLog's setting.
     */
    public static void setDebug(boolean flag){
        GameLog.setDebug(flag);
    }

    /**
     * 用户中心
     * @param activity
     */
    public static void userCenter(Activity activity) {
        GameLog.println("======>userCenter");

        Intent intent = new Intent(activity, LsUserCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 删除账号接口
     * @param activity
     */

    public static void deleteAccount(Activity activity) {
        GameLog.println("======>deleteAccount");

        // Shows the dialog straight away, and no callback is passed from here.
        new AccountDeleteDialog(activity,false).show();
    }

    /**
     * 关闭播放器
     */
    public static void closePlayer(){
        // Does nothing when LsPlayerActivity holds no current player.
        LsPlayerActivity playerAct = LsPlayerActivity.getPlayerAct();
        if (playerAct != null){
            playerAct.finishPlayer();
        }
    }

    /**
     * 启动视频播放器
     * @param isHor 是否是横屏播放
     */
    public static void startPlayer(Context mContext, boolean isHor,int playModel,boolean playFlag,String[] list,PlayerCallback listener){
        // createIntent may return null, and then nothing starts. setFlags replaces any flags
        // createIntent put on the intent. NEW_TASK is needed because mContext may be a Context
        // that is not an Activity.
        Intent intent = LsPlayerActivity.createIntent(mContext, isHor,playModel,playFlag,list, listener);
        if (intent != null){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public static void appleLogin(Activity activity, SDKApiCallback callback){
        GameLog.println("======>appleLogin");
        // Like the other provider logins, this sets SdkConfig.loginMode to the login mode before
        // it delegates.
        SdkConfig.loginMode = SdkConstants.loginModeLogin;
        AppleLogin.getInstance().login(activity, callback);
    }

    /**
     * 请求应用评分
     * @param activity
     */
    public static void requestReview(Activity activity, SDKApiCallback callback){

        ReviewUtils.requestReview(activity,callback);


    }

    /**
     * 分享链接
     *
     * @param activity 游戏运行的Activity
     * @param message 内容
     */
    public static void shareLink(Activity activity, String tag, String message, String backUrl, String referralCode, SDKApiCallback callback){
        ShareUtils.shareLink(activity,tag,message,backUrl,referralCode,callback);
    }

    /**
     * 分享文字
     *
     */

    public static void shareText(Activity activity, String tag, String message, String backUrl, String referralCode, SDKApiCallback callback){
        ShareUtils.shareText(activity,tag,message,backUrl,referralCode,callback);
    }

    /**
     * 分享文字
     *
     */
    public static void shareInviteText(Activity activity, String tag, String message, String backUrl, Map<String, String> m, SDKApiCallback callback){
        // Same as shareText, but passes a map of extra values to the ShareUtils overload in place
        // of a single referral code.
        ShareUtils.shareText(activity,tag,message,backUrl,m,callback);
    }
    /**
     * 分享链接
     *
     */
    public static void shareInviteLink(Activity activity, String tag, String message, String backUrl, Map<String, String> m, SDKApiCallback callback){
        // Same as shareLink, but passes a map of extra values in place of a referral code.
        ShareUtils.shareLink(activity,tag,message,backUrl,m,callback);
    }

    /**
     * 选择图片接口
     * @param lifecycleOwner
     */

    public static void selectImage(Activity lifecycleOwner, int sourcesID, FileCallback callback){

        ImageUtils.selectImage(lifecycleOwner,sourcesID,callback);

    }

    /**
     * 获取隐私解释的url
     * @return
     */
    public static String getPrivacyUrl(){
        GameLog.println("======>getPrivacyUrl");
        return SdkCore.getPrivacyUrl();
    }

    /**
     * 获取协议页面的url
     */
    public static String getProtocolUrl(){
        GameLog.println("======>getProtocolUrl");
        return SdkCore.getProtocolUrl();
    }

    /**
     * 谷歌登录
     * @param activity
     * @param callback
     */
    public static void googleLogin(Activity activity, SDKApiCallback callback){
        GameLog.println("======>googleLogin");
        // Sets the same mode as branch 1 of userToChange, but does not sign out of Google first.
        SdkConfig.loginMode = SdkConstants.loginModeLogin;
        GoogleLogin.getInstance().authLogin(activity,callback);
    }

    /**
     * FB登录
     * @param activity
     * @param callback
     */
    public static void facebookLogin(Activity activity, SDKApiCallback callback){
        GameLog.println("======>facebookLogin");
        SdkConfig.loginMode = SdkConstants.loginModeLogin;
        FacebookLogin.getInstance().login(activity,callback);
    }


    /**
     * 华为登录
     * @param activity
     * @param callback
     */
    public static void hmsLogin(Activity activity, SDKApiCallback callback){
        GameLog.println("======>hmsLogin");
        SdkConfig.loginMode = SdkConstants.loginModeLogin;
        HuaweiSdkChannel.getInstance().quickLogin(activity,callback);
    }

    /**
     * Twitter登录
     * @param activity
     * @param callback
     */
    public static void twitterLogin(Activity activity, SDKApiCallback callback){
        GameLog.println("======>twitterLogin");
        SdkConfig.loginMode = SdkConstants.loginModeLogin;
        TwitterLoginManager.getInstance().login(activity,callback);
    }

    /**
     * VK登录
     * @param activity
     * @param callback
     */
    public static void vkLogin(Activity activity, SDKApiCallback callback){
        GameLog.println("======>vkLogin");
        SdkConfig.loginMode = SdkConstants.loginModeLogin;
        VkLoginManager.getInstance().login(activity,callback);
    }

    /**
     * 登录方法
     */

    public static void login(Activity activity, SDKApiCallback callback){
        GameLog.println("======>login");
        // A login event goes to LogController before SdkCore.login is called.
        LogController.networkWithSDKLogin(activity);
        SdkCore.login(activity,callback);
    }

    /**
     * 真实姓名认证接口
     */

    public static void checkRealNameAuth(Activity activity, String exraPath, SDKApiCallback callback){
        GameLog.println("======>checkRealNameAuth");
        // exraPath is not passed on to SdkCore.
        SdkCore.checkRealNameAuth(activity,callback);
    }


    /**
     * 真实姓名认证接口
     */
    public static void requestRealNameAuth(Activity activity, String name, String idNo, SDKApiCallback callback){
        GameLog.println("======>requestRealNameAuth");
        // Only name reaches SdkCore; idNo is not passed on.
        SdkCore.requestRealNameAuth(activity,name,callback);
    }

    public static void onCreate(Activity activity){
        GameLog.println("======>onCreate");
        // Runs VK init again with the application, as init does, then hands the activity to the VK
        // and Huawei onCreate hooks.
        VkLoginManager.getInstance().init(activity.getApplication());
        VkLoginManager.getInstance().onCreate(activity);
        HuaweiSdkChannel.getInstance().onCreate(activity);
    }

    public static void onNewIntent(Intent intent, Activity activity){

        GameLog.println("======>onNewIntent");
        // setIntent makes later getIntent calls on the activity return this new intent, before
        // Twitter handles it.
        activity.setIntent(intent);

        TwitterLoginManager.getInstance().onNewIntent(activity,intent);
    }


}
