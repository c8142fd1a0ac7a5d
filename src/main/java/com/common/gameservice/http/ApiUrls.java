/*
 * Builds the service endpoint URLs. A static release flag, false until setRelease is called, picks
 * each base: the public mutable field in release mode, or a fixed test host otherwise. Every
 * endpoint method appends its path to its base at call time, so flipping the flag or reassigning a
 * field changes any URL built afterwards. The log endpoints ignore the flag.
 */
package com.common.gameservice.http;

public final class ApiUrls {

    public static boolean release;

    public static String serverUrl = "https://gameserver.service.example/";
    public static String noticeUrl = "https://gamenotice.service.example/";
    public static String chatUrl = "https://gamechat.service.example/";
    public static String materialUrl = "https://gamematerial.service.example/";

    public static void setRelease(boolean isRelease) {
        release = isRelease;
    }

    public static String serverBaseUrl() {
        // With release true this returns serverUrl, so WHITE_INFO_URL becomes serverUrl followed
        // by api/whitelist; with it false, the test host gets the same path.
        return release ? serverUrl : "https://gameserver-test.service.example/";
    }

    public static String noticeBaseUrl() {
        return release ? noticeUrl : "https://gamenotice-test.service.example/";
    }

    public static String chatBaseUrl() {
        return release ? chatUrl : "https://gamechat-test.service.example/";
    }

    public static String materialBaseUrl() {
        return release ? materialUrl : "https://gamematerial-test.service.example/";
    }

    //白名单
    public static String WHITE_INFO_URL() {
        return serverBaseUrl()+"api/whitelist";
    }
    //服务器列表
    public static String SERVER_LIST_URL() {
        return serverBaseUrl()+"api/server/list";
    }
    //角色信息
    public static String ROLE_INFO_URL() {
        return serverBaseUrl()+"api/role/list";
    }

    //公告列表
    public static String NOTICE_LIST_URL() {
        return noticeBaseUrl()+"api/notice/list";
    }

    //图片上传初始化
    public static String PRE_UPLOAD_URL() {
        return materialBaseUrl()+"api/image/pre_upload";
    }

    //图片上传完成
    public static String UPLOAD_COMPLETE_URL() {
        return materialBaseUrl()+"api/image/upload_complete";
    }

    public static String LOG_API_URL() {
        // The same host is used in both modes.
        return "https://report-center.service.example/";
    }

    public static String LOG_URL() {
        return LOG_API_URL()+"log/client";
    }

    public static String TRANSLATE_URL() {
        return chatBaseUrl()+"api/chat/translate";
    }
}
