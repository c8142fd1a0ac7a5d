/*
 * Holds the event name strings that the SDK sends to its analytics channels. One example is
 * af_init_failed, which AppsFlyerReporter sends when conversion data fails to load. The fields are
 * static but not final, so any code can replace a name at runtime, and every later report then
 * uses the new value.
 */
package com.bravitor.gamesdk.data;

public class AnalyticsEventNames {

    public static String enterServer = "enter_server";
    public static String firstEnterServer = "first_enter_server";

    public static String errorSkuAfPurchase = "errorsku_af_purchase";
    public static String checkSkuAfPurchase = "checksku_af_purchase";
    public static String disconnectedAfPurchase = "disconnected_af_purchase";
    public static String consumeAfPurchase = "consume_af_purchase";
    public static String errorNotifyGoogleConsume = "error_notify_google_consume";

    /**
     * Unlike the other values, this one has capital letters and must be sent exactly as written.
     */
    public static String firstPurchase = "First_Purchase";

    public static String afInitFailed = "af_init_failed";
    public static String afLogin = "af_login";
    public static String customCreateRole = "custom_create_role";
    public static String afCompleteRegistration = "af_complete_registration";
    public static String afPurchase = "af_purchase";
    public static String customAfPurchase = "custom_af_purchase";
    public static String roleCreate = "role_create";
    public static String invitePrize = "invite_prize";
    public static String roleLogin = "role_login";
    public static String roleLevelUp = "role_level_up";
    public static String afLevelAchieved = "af_level_achieved";
    public static String afLoginUser = "af_login_user";

    public static String generateOnelinkError = "generate_onelink_error";

}
