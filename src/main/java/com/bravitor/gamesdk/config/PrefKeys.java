/*
 * String keys under which the SDK persists user, login, first-launch and attribution state in the
 * default SPUtils preferences file. Every key carries the same steady_ prefix.
 */
package com.bravitor.gamesdk.config;

/**
 * SharedPreferences keys (SPUtils default file).
 */
public final class PrefKeys {

    public static final String KEY_USER_ID = "steady_user_id";
    public static final String KEY_USER_TOKEN = "steady_user_token";
    public static final String KEY_LAST_LOGIN_TYPE = "steady_last_login_type";
    public static final String KEY_USER_BINDSTATUS = "steady_user_bind_status";
    public static final String KEY_BIND_LIST = "steady_bind_list";
    public static final String KEY_FIRST_ENTER_SERVER = "steady_first_enter_server";
    public static final String KEY_FIRST_OPEN = "steady_first_open";
    public static final String KEY_INIT_FIRST_OPEN = "steady_init_first_open";
    public static final String KEY_AF_INIT_FIRST_OPEN = "steady_af_init_first_open";
    public static final String KEY_FIRST_LOGIN = "steady_first_login";
    public static final String KEY_MAIN_FIRST_OPEN = "steady_main_first_open";
    public static final String KEY_MAIN_FINISH_OPEN = "steady_main_finish_open";
    public static final String KEY_START_FIRST_OPEN = "steady_start_first_open";
    // used as the suffix of userId + "_"
    public static final String KEY_FIRST_PAY = "steady_first_pay";
    public static final String KEY_AF_TAG = "steady_af_tag";
    public static final String KEY_AF_REFRESH_TAG = "steady_af_refresh_tag";
    /**
     * Cache of the advertising id. SdkSession.setGAIDtoSP reads it first and queries Play services
     * only while it is empty, then stores the result here.
     */
    public static final String KEY_REAL_GPID = "steady_real_gpid";
    public static final String KEY_UUID = "steady_uuid";
    public static final String KEY_FAQS_STATUS = "steady_faqs_status";
    public static final String KEY_PACKAGE_AUDITING_STATUS = "steady_package_auditing_status";

    /**
     * Private constructor: the class holds constants only.
     */
    private PrefKeys() {
    }
}
