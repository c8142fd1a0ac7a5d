/*
 * Decides whether an installed Twitter client can be trusted for single sign-on by comparing its
 * package signatures with fixed expected strings, and starts intents only when some activity
 * resolves them. verifySignature is the base check. availableSSOPackage applies it to the main
 * client package only, while isAvailable accepts either the main or the beta package.
 * isActivityAvailable guards safeStartActivity, so startActivity is reached only for an intent the
 * package manager can resolve. All members are static and hold no mutable state.
 */
package com.bravitor.gamesdk.twitter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class TwitterAppChecker
{
    /**
     * Returns the main client package name only when its signatures match TWITTER_SIG, otherwise
     * null. The beta package is never returned here, so a device that passes isAvailable through
     * the beta client alone still gets null.
     */
    public static String availableSSOPackage(PackageManager packageManager)
    {
        String ssoPackage = null;

        if (verifySignature(packageManager, TWITTER_PKG, TWITTER_SIG)) {
            ssoPackage = TWITTER_PKG;
        }
        return ssoPackage;
    }

    /**
     * Loads the package with GET_SIGNATURES and compares each signature's toCharsString form with
     * the expected string. Every listed signature must be equal, and the first mismatch returns
     * false. A package that is not installed returns false through NameNotFoundException. With an
     * empty signatures array the loop does nothing and the result is true.
     */
    public static boolean verifySignature(PackageManager packageManager, String packageName, String signature)
    {
        PackageInfo pInfo;
        try {
            pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        for (Signature sig : pInfo.signatures) {
            if (!signature.equals(sig.toCharsString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when either the main or the beta client is installed with its matching signature.
     * Because of the short-circuit OR, the beta check runs only when the main check fails.
     */
    public static boolean isAvailable(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        return
                verifySignature(packageManager, TWITTER_PKG, TWITTER_SIG)||
                        verifySignature(packageManager, TWITTER_BETA_PKG, TWITTER_BETA_SIG)
                ;
    }

    /**
     * Starts the intent only after isActivityAvailable finds a handler, so an unresolvable intent
     * yields false rather than an ActivityNotFoundException. A true result means startActivity was
     * called.
     */
    public static boolean safeStartActivity(Context context, Intent target)
    {
        if (isActivityAvailable(context, target)) {
            context.startActivity(target);
            return true;
        }
        return false;
    }

    public static boolean isActivityAvailable(Context context, Intent intent)
    {
        PackageManager packageManager = context.getPackageManager();
        // Queries with no flags, and any non-empty list counts as available.
        return !packageManager.queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Package name of the main client and the string its signature must equal verbatim in
     * toCharsString form. Both availableSSOPackage and isAvailable read these values.
     */
    static final String TWITTER_PKG = "com.twitter.android";
    static final String TWITTER_SIG =
            "3082025d308201c6a00302010202044bd76cce300d06092a864886f70d01010505003073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e6420526563686973301e170d3130303432373233303133345a170d3438303832353233303133345a3073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e642052656368697330819f300d06092a864886f70d010101050003818d003081890281810086233c2e51c62232d49cc932e470713d63a6a1106b38f9e442e01bc79ca4f95c72b2cb3f1369ef7dea6036bff7c4b2828cb3787e7657ad83986751ced5b131fcc6f413efb7334e32ed9787f9e9a249ae108fa66009ac7a7932c25d37e1e07d4f9f66aa494c270dbac87d261c9668d321c2fba4ef2800e46671a597ff2eac5d7f0203010001300d06092a864886f70d0101050500038181003e1f01cb6ea8be8d2cecef5cd2a64c97ba8728aa5f08f8275d00508d64d139b6a72c5716b40a040df0eeeda04de9361107e123ee8d3dc05e70c8a355f46dbadf1235443b0b214c57211afd4edd147451c443d49498d2a7ff27e45a99c39b9e47429a1dae843ba233bf8ca81296dbe1dc5c5434514d995b0279246809392a219b"
            ;


    /**
     * Beta client package and its expected signature string; only isAvailable checks them.
     */
    static final String TWITTER_BETA_PKG = "com.twitter.android.beta";
    static final String TWITTER_BETA_SIG =
            "308203523082023aa00302010202044fd0006b300d06092a864886f70d0101050500306b310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130754776974746572310f300d060355040b13064d6f62696c65311430120603550403130b4a6f6e617468616e204c65301e170d3132303630373031313431395a170d3339313032343031313431395a306b310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130754776974746572310f300d060355040b13064d6f62696c65311430120603550403130b4a6f6e617468616e204c6530820122300d06092a864886f70d01010105000382010f003082010a028201010089e6cbdfed4288a9c0a215d33d4fa978a5bdd20be426ef4b497d358a9fd1c6efec9684f059f6955e60e5fda1b5910bb2d097e7421a78f9c81e95cd8ef3bf50add7f8d9f073c0478736a6c7fd38c5871559783a76420d37f3f874f2114ec02532e85587791d24037485b1b95ec8cbc75b52042867988b51c7c3589d5b5972fd20a2e8a7c9ced986873f5008a418b2921daa7cfb78afc174eecdb8a79dc0961bea9740d09c4656ac9b8c86263a788e35af1d4a3f86ce053a1aefb5369def91614a390219f896f378712376baa05934a341798950e229f4f735b86004952b259f23cc9fc3b8c1bc8171984884dc92940e91f2e9a78a84a78f0c2946b7e37bbf3b9b0203010001300d06092a864886f70d010105050003820101001cf15250365e66cc87bb5054de1661266cf87907841016b20dfa1f9f59842020cbc33f9b4d41717db0428d11696a0bade6a4950a48cc4fa8ae56c850647379a5c2d977436b644162c453dd36b7745ccb9ff0b5fc070125024de73dab6dcda5c69372e978a49865f569927199ed0f61d7cbee1839079a7da2e83f8c90f7421a8c81b3f17f1cc05d52aedac9acd6e092ffd9ad572960e779a5b91a78e1aeb2b3c7b24464bd223c745e40abd74fc586310809520d183443fcca3c6ade3be458afedbd3325df9c0e552636e35bb55b240eb8c0ba3973c4fb81213f22363be2d70e85014650c2f4fc679747a7ec31ea7b08da7dd9b9ba279a7fbbc1bd440fbe831bf4"

            ;
}
