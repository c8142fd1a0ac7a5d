/*
 * A central table of server endpoints. Each URL method joins a base host to a fixed path, and the
 * base depends on isRelease: release mode uses the assignable *Base fields, otherwise fixed test
 * hosts. The methods read isRelease and the base fields on every call, so setRelease or a new base
 * affects the next URL built, while strings built earlier keep the old host. The mpassport,
 * protocol and privacy links do not switch with isRelease.
 */
package com.bravitor.gamesdk.http;

import android.util.Log;

public final class UrlConfig {
    //用户API HOST
    public static String userApiBase;

    //游戏活动地址
    public static String activityApiBase;

    //SDK API HOST
    public static String sdkApiBase;

    //支付地址
    public static String payApiBase;

    //facebook地址
    public static String mpassportBase = "https://mpassportsdk.publisher.example/";

    //用户协议
    public static String protocolUrl = "https://sdk-api.publisher.example/protocol.html";

    //隐私政策
    public static String privacyUrl = "https://sdk-api.publisher.example/privacy.html";

    //打点日志API HOST
    public static String logApiBase;

    //高清图host
    public static String hdApiBase;

    //用户API HOST
    public static String USER_API_URL() {
        // Until userApiBase is assigned, release mode builds a string such as "nulluser/bind",
        // which checkUrlValid in HttpHelper and HttpUtil rejects, so the request is only logged.
        return isRelease ? userApiBase : "https://user-api-test.test-platform.example/";
    }

    //支付API HOST
    public static String PAY_API_URL() {
        return isRelease ? payApiBase : "https://pay-api-test.test-platform.example/";
    }

    //SDK配置API HOST
    public static String SDK_API_URL() {
        return isRelease ? sdkApiBase : "https://sdk-api-test.test-platform.example/";
    }

    //SDK配置活动API HOST
    public static String ACTIVITY_API_URL() {
        return isRelease ? activityApiBase : "https://activity-api-test.test-platform.example/";
    }

    //打点日志API HOST
    public static String LOG_API_URL() {
        return isRelease ? logApiBase : "https://log-api-test.test-platform.example/";
    }

    //高清图host
    public static String HD_API_URL() {
        // Unlike the other test hosts this one has no trailing slash.
        return isRelease ? hdApiBase : "https://hd-test.test-platform.example";
    }

    //发起凭证绑定
    public static String USER_BIND_URL() {
        // Paths are appended with no separator, so a base must end with "/"; a base without it
        // fuses the host and "user/bind" into one word.
        return USER_API_URL() + "user/bind";
    }

    //解绑凭证绑定
    public static String USER_UNBIND_URL() {
        return USER_API_URL() + "user/unbind";
    }

    //用户删除
    public static String USER_DEL_URL() {
        return USER_API_URL() + "user/del";
    }

    //获取用户信息
    public static String USER_INFO_URL() {
        return USER_API_URL() + "user/info";
    }

    //用户通过head token查看中心用户信息
    public static String USER_INFO_CHECK() {
        return USER_API_URL() + "user/authentication/check";
    }

    //用户登录
    public static String USER_LOGIN_URL() {
        return USER_API_URL() + "user/login";
    }

    //用户通过外部token查看中心用户信息
    public static String USER_CENTER_INFO_CHECK() {
        return USER_API_URL() + "user/authentication/checkByCenter";
    }

    //好友信息
    public static String USER_FRIENDS_URL() {
        return USER_API_URL() + "user/friends";
    }

    //注册登录日志上报
    public static String LOG_AUTHENTICATION_URL() {
        // Although it is a log report, it is built on the user host, not the log host.
        return USER_API_URL() + "user/authentication/log";
    }

    //facebook分享
    @Deprecated
    public static String SDK_FB_SHARE() {
        // Built on the fixed mpassportBase, so it ignores isRelease.
        return mpassportBase + "account/FbLogin/fbShare";
    }

    //SDK初始化
    public static String SDK_INIT_URL() {
        // The SDK host serves init, notice and update, and also the FAQ paths further down.
        return SDK_API_URL() + "sdk/init";
    }

    //sdk通知
    public static String SDK_NOTICE_URL() {
        return SDK_API_URL() + "sdk/notice";
    }

    //sdk更新
    public static String SDK_UPDATE_URL() {
        return SDK_API_URL() + "sdk/update";
    }

    //商品列表
    public static String SKU_LIST_URL() {
        return PAY_API_URL() + "pay/get_item_list";
    }

    //内购初始化
    @Deprecated
    public static String SKU_INIT_URL() {
        // Same "sdk/init" path as SDK_INIT_URL but on the pay host.
        return PAY_API_URL() + "sdk/init";
    }

    //支付验证
    public static String PAY_CHECK_URL() {
        return PAY_API_URL() + "pay/check";
    }

    //查询google渠道订单
    public static String PAY_CHECK_GOOGLE_URL() {
        return PAY_API_URL() + "pay/check/channel_order/google";
    }

    //支付同步google
    public static String PAY_NOTIFY_GOOGLE_URL() {
        return PAY_API_URL() + "notify/sync/google";
    }

    //支付同步华为
    public static String SKU_NOTIFY_HMS_URL() {
        return PAY_API_URL() + "notify/sync/huawei";
    }

    //重复支付日志上报
    public static String PAY_LOG_REPEAT_URL() {
        return PAY_API_URL() + "report/pay/log/repeat";
    }

    //支付订单
    public static String PAY_ORDER_URL() {
        return PAY_API_URL() + "pay/order";
    }

    //支付取消
    public static String PAY_CANCEL_URL() {
        return PAY_API_URL() + "pay/cancel";
    }

    //sdk调用日志上报
    public static String LOG_EVENT_URL() {
        // Event, share, role and invite reports all build on the log host.
        return LOG_API_URL() + "event/log";
    }

    //分享打点日志上报
    public static String LOG_SHARE_URL() {
        return LOG_API_URL() + "event/share";
    }

    //支付失败上报
    public static String PAY_FAIL_URL() {
        // Listed among the log reporters but built on the pay host.
        return PAY_API_URL() + "pay/fail";
    }

    //玩家登录日志上报
    public static String LOG_ROLE_LOGIN_URL() {
        return LOG_API_URL() + "role/login";
    }

    //角色创建打点上报
    public static String LOG_ROLE_ADD_URL() {
        return LOG_API_URL() + "role/add";
    }

    //角色升级打点上报
    public static String LOG_ROLE_LEVEL_URL() {
        return LOG_API_URL() + "role/level";
    }

    //错误日志上报
    public static String LOG_EVENT_ERROR_URL() {
        return LOG_API_URL() + "event/error";
    }

    //邀请好友打点日志上报
    public static String LOG_INVITE_URL() {
        return LOG_API_URL() + "event/invite";
    }

    //邀请好友领取奖励打点日志上报
    public static String LOG_INVITE_PRIZE_URL() {
        return LOG_API_URL() + "event/invite_prize";
    }

    //支付初始化
    public static String PAY_INIT_URL() {
        return PAY_API_URL() + "pay/init";
    }

    public static String ACTIVITY_CONFIG_URL() {
        // Path on the activity host, with no leading slash like the others.
        return ACTIVITY_API_URL() + "api/cms/config";
    }

    //FAQ
    public static String FAQ_INDEX_URL() {
        return SDK_API_URL() + "faq/index";
    }

    //FAQ_FAQS
    public static String FAQ_FAQS_URL() {
        return SDK_API_URL() + "faq/faqs";
    }

    public static String otherSdkList = "";
    public static String userDelAgreement = "";
    public static String emptySuffix = "";

    //是否正式环境
    public static boolean isRelease = true;

    /**
     * isRelease starts as true; passing false sends every *_API_URL method to its test host, and
     * the new value is logged under the tag "game_sdk".
     */
    public static void setRelease(boolean release) {
        isRelease = release;
        Log.i("game_sdk", "isRelease:" + isRelease);

    }
}
