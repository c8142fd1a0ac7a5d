/*
 * Integer result codes the SDK passes to the game together with an error, plus a lookup of
 * localized messages by resource name through ResourceUtils. All members are static and the class
 * cannot be instantiated.
 */
package com.bravitor.gamesdk.config;

import android.content.Context;

import com.bravitor.gamesdk.helper.ResourceUtils;

/**
 * Result codes handed to the game with an error, and the localized message looked up by
 * resource name.
 */
public final class LocaleMessages {

    /**
     * Each value is 110 followed by the two digits in its name, so localeCode13 is 11013. The
     * series has gaps: there is no 04, 15 or 24.
     */
    public static final int localeCode01 = 11001;
    public static final int localeCode02 = 11002;
    public static final int localeCode03 = 11003;
    public static final int localeCode05 = 11005;
    public static final int localeCode06 = 11006;
    public static final int localeCode07 = 11007;
    public static final int localeCode08 = 11008;
    public static final int localeCode09 = 11009;
    public static final int localeCode10 = 11010;
    public static final int localeCode11 = 11011;
    public static final int localeCode12 = 11012;
    public static final int localeCode13 = 11013;
    public static final int localeCode14 = 11014;
    public static final int localeCode16 = 11016;
    public static final int localeCode17 = 11017;
    public static final int localeCode18 = 11018;
    public static final int localeCode19 = 11019;
    public static final int localeCode20 = 11020;
    public static final int localeCode21 = 11021;
    public static final int localeCode22 = 11022;
    public static final int localeCode23 = 11023;
    public static final int localeCode25 = 11025;
    public static final int localeCode26 = 11026;
    public static final int localeCode27 = 11027;

    // "not paid yet" answer of pay/check, which leads to the Google notify
    public static final int localeCodeNotify = localeCode09;

    /**
     * Login and verification results use their own 11040 range, so they never collide with the
     * localeCode values above.
     */
    public static final int RESULT_LOGIN_CANCEL = 11040;
    public static final int RESULT_LOGIN_FAILED = 11041;
    public static final int verifyFailedCode = 11042;

    private LocaleMessages() {
    }

    /**
     * The string resource of that name in the current locale, "" when there is none.
     */
    public static String getLocalLangMsg(Context context, String resName) {
        // Delegates entirely to ResourceUtils.getString, so the missing-resource result is
        // whatever that method returns.
        return ResourceUtils.getString(context, resName);
    }
}
