/*
 * Reads package facts through PackageManager: the running app's signing certificate digests,
 * another package's icon and label, and this app's version code. getAPPSign picks the signing
 * query that suits the running API level, hashes each certificate with sha256 and joins the hex
 * digests with commas. The package lookups catch failures and return null, an empty string, zero
 * or a fallback drawable instead of throwing.
 */
package com.bravitor.gamesdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PackageInfoUtils {

    public static Application application;


    /**
     * Produces lowercase hex with two characters per byte, since %02x formats a Byte as unsigned,
     * so a 32-byte SHA-256 digest always gives 64 characters. A missing algorithm is rethrown
     * unchecked.
     */
    public static String sha256(byte[] byteData) {
        String result = null;
        try { //获得一个SHA-256的消息摘要算法的对象
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(byteData);//计算签名摘要为字节数组
            StringBuilder hexString = new StringBuilder();
            //使用循环将字节数组转换为十六进制的字符串
            for (byte b : hash) {
                String hex = String.format("%02x", b);
                hexString.append(hex);
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        return result;
    }


    public static String getAPPSign(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = null;
            Signature[] signs = null;
            // API 33 and above take the PackageInfoFlags overload, API 28 to 32 take the int flag,
            // and older versions request the signatures field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 获取SigningInfo实例，apk的签名证书等信息
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo == null) {
                    return null;
                }
                // With several signers, the current content signers are hashed. With a single
                // signer, the certificate history is hashed instead, so a rotated key can yield
                // more than one digest.
                if (signingInfo.hasMultipleSigners()) {
                    signs = signingInfo.getApkContentsSigners();
                } else {
                    signs = signingInfo.getSigningCertificateHistory();
                }
            } else {
                signs = packageInfo.signatures;
            }

            // When no certificates are present, null is returned rather than an empty string.
            if (signs == null || signs.length == 0) {
                return null;
            }

            List<String> digests = new ArrayList<>();
            for (Signature signature : signs) {
                digests.add(sha256(signature.toByteArray()));
            }

            // Two certificates give a result of the form "hexA,hexB", in the order the platform
            // returned them.
            return TextUtils.join(",", digests);

        } catch (Exception e) {
            // Any failure, including an unknown package or the RuntimeException from sha256, ends
            // in the null below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When packageName is null or the lookup fails, this app's drawable "ss" is returned.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (packageName != null) {
            try {
                PackageManager pkgMgr = context.getPackageManager();
                ApplicationInfo info = pkgMgr.getApplicationInfo(packageName, 0);
                return info.loadIcon(pkgMgr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fallback is resolved by name through ResourceUtils; if the drawable is absent, its
        // id is 0 and getDrawable throws.
        return context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "ss"));

    }


    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // This returns the package's display label; only a not-found package is caught, and in
            // that case an empty string is returned.
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static int getVersionCode(Context context) {
        try {
            // This reads the int versionCode field of this app's own package and yields 0 if the
            // lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }


}
