/*
 * Static constants shared across the SDK. Many string values are wire values the server matches,
 * so editing one changes what the server receives.
 */
package com.bravitor.gamesdk.config;

/**
 * SDK-wide constants: log tag, version, login type names, login modes, error keys and the
 * request codes routed by SdkCore.onActivityResult.
 */
public final class SdkConstants {

    public static final String sdkTagName = "GameSDK";

    // 服务端识别的SDK版本
    public static final String sdkVersionName = "1.0.0";

    // 加载框文字，空串只显示转圈
    public static final String loadingText = "";

    // login_type / pay_code values, as the server knows them
    public static final String loginFacebookName = "facebook";
    /**
     * Each name is sent unchanged as login_type or pay_code, so spelling and lowercase must match
     * exactly.
     */
    public static final String loginGoogleName = "google";
    public static final String loginTwitterName = "twitter";
    public static final String loginHuaweiName = "huawei";
    public static final String loginVkName = "vk";
    public static final String loginAppleName = "apple";
    public static final String loginLineName = "line";
    public static final String loginGuestName = "guest";

    // login_type of the token login; never stored as the last login type
    public static final String tokenKey = "token";

    public static final String bindAccountName = "bind_account";

    // error_id of LogController.networkWithEventError
    public static final String payConfigErrorKey = "pay_config_error";
    public static final String payConsumeErrorKey = "pay_consume_error";
    public static final String payChannelErrorKey = "pay_channel_error";
    public static final String payCallbackErrorKey = "pay_callback_error";

    // SdkConfig.loginMode values
    public static final int loginModeLogin = 1;
    /**
     * The three values are distinct, so SdkConfig.loginMode can tell a login from a bind or an
     * unbind.
     */
    public static final int loginModeBind = 2;
    public static final int loginModeUnbind = 3;

    // request codes
    public static final int googleRequestCode = 9001;
    /**
     * Request codes must all differ because SdkCore.onActivityResult routes results by code alone.
     * The values 9001, 140 and 1101 sit well below the Facebook block, which starts at 0xface
     * (64206).
     */
    public static final int twitterRequestCode = 140;
    public static final int shareRequestCode = 1101;
    // Facebook CallbackManagerImpl.RequestCodeOffset Login / Share / GameRequest (base 0xface)
    public static final int facebookRequestCode = 0xface;
    /**
     * 0xface + 1 is 64207 and 0xface + 4 is 64210, the Share and GameRequest offsets named above.
     */
    public static final int facebookShareRequestCode = 0xface + 1;
    public static final int facebookInviteRequestCode = 0xface + 4;

    /**
     * Not instantiable.
     */
    private SdkConstants() {
    }
}
