/*
 * Resource names for SDK layouts and drawables, grouped by type. Callers resolve them to ids at
 * runtime through ResourceUtils, as LsAccountLoginActivity does with Layouts.fragmentBase.
 */
package com.bravitor.gamesdk.ui.activity;

public final class KR {

    /**
     * Prefix for view ids looked up by name; for example, RES_PREFIX + "contentFrame" gives
     * "_steady_contentFrame".
     */
    public static String RES_PREFIX = "_steady_";

    /**
     * The fields are public static but not final, so any code can reassign a name before it is
     * looked up.
     */
    public static final class Layouts{
        /**
         * Base layout holding the content frame that LsAccountLoginActivity fills with its login
         * fragment.
         */
        public static String fragmentBase = "steady_fragment_base";
        public static String activityReLogin = "steady_activity_re_login";
        public static String dialogRechargePip = "steady_dialog_recharge_pip";
        public static String floatView = "steady_float";
        public static String actCheck = "steady_act_check";
        public static String userCenter = "steady_user_center";
        public static String activityWebJump = "steady_activity_web_jump";
        public static String dialogDeleteAccount = "steady_dialog_delete_account";
        public static String alert = "steady_alert";
        public static String dialogNotice = "steady_dialog_notice";
        public static String dialogDeleteAccountAffirm = "steady_dialog_delete_account_affirm";
        public static String dialogOtherRecharge = "steady_dialog_other_recharge";
        public static String dialogUpdate = "steady_dialog_update";
        public static String dialogHelp = "steady_dialog_help";
        public static String activityPlayer = "steady_activity_player";
        public static String activityCrop = "steady_activity_crop";
        public static String dialogTips = "steady_dialog_tips";
        public static String fragmentSelectLogin = "steady_fragment_selete_login";
        public static String dialogSwitchUser = "steady_dialog_swithuser";
        public static String activityWebJumpOut = "steady_activity_web_jump_out";
        public static String dialogSwitchUserRemind = "steady_dialog_swithuser_remind";
        public static String dialogLoginSwitch = "steady_dialog_login_switch";
        public static String dialogRestricted = "steady_dialog_restricted";
        public static String cityItem = "steady_city_item";
        public static String dialogReview = "steady_dialog_review";
        public static String rechargeItem = "steady_recharge_item";
        public static String dialogBindUser = "steady_dialog_binguser";
        public static String dialogNoticeLandscape = "steady_dialog_notice_landscape";

    }
    /**
     * Drawable names for the notice bottom corners, in selected and normal states.
     */
    public static final class NoticeDrawables{
        public static String noticeBottomSelectedCorners="steady_notice_bottom_selected_corners";
        public static String noticeBottomNormalCorners="steady_notice_bottom_normal_corners";
    }
    /**
     * Login-provider icons, plus selected and unselected states for stars, recharge items and a
     * confirm control.
     */
    public static final class Drawables{
        public static String fbLoginIcon="steady_iv_fb_login";
        public static String guestLoginIcon="steady_iv_guest_login";
        /**
         * Uses the same drawable name as fbLoginIcon.
         */
        public static String floatIcon="steady_iv_fb_login";
        public static String twitterLoginIcon="steady_iv_twitter_login";
        public static String hmsLoginIcon="steady_iv_hms_login";
        public static String vkLoginIcon="steady_iv_vk_login";
        public static String starUnselected="steady_star_unselect";
        public static String rechargeUnselected="steady_recharge_unselect";
        public static String confirmSelected="steady_confirm_select";
        public static String confirmUnselected="steady_confirm_unselect";
        public static String starSelected="steady_star_selected";
        public static String rechargeSelected="steady_recharge_selected";
        /**
         * Icons for Google and Apple sign-in, alongside the Facebook, guest, Twitter, HMS and VK
         * icons above.
         */
        public static String googleLoginIcon = "steady_iv_google_login";
        public static String appleLoginIcon = "steady_iv_apple_login";


    }
}
