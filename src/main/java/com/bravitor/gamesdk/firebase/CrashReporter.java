/*
 * Sets up Firebase Crashlytics and attaches device and user details to crash reports through one
 * shared instance. init reads a string resource flag, where "0" turns reporting off, then checks
 * by reflection that the Crashlytics class is present before initializing Firebase and writing the
 * device keys. setRoleId and setUserId later add keys only while both checks still pass.
 */
package com.bravitor.gamesdk.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.utils.SteadyUtil;

import java.util.Map;
import java.util.Objects;

public class CrashReporter {
    /**
     * Created lazily with double-checked locking; volatile makes the finished object visible to
     * other threads.
     */
    public static volatile CrashReporter instance;

    /**
     * Static and only ever set to false by init, so once disabled, reporting stays off for the
     * process.
     */
    public static boolean crashEnabled = true;

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }

        return instance;
    }

    public boolean isCrashlyticsAvailable() {
        try {
            // Looking the class up by name lets the SDK run without the Crashlytics library; a
            // missing class is caught and gives false.
            Class.forName("com.google.firebase.crashlytics.FirebaseCrashlytics");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void init(Context context) {
        try {
            String crashFlag = context.getString(ResourceUtils.getStringId(context, "steady_crash_firebase"));
            // Any value other than "0", or a missing resource whose lookup throws, leaves
            // reporting enabled.
            if ("0".equals(crashFlag)) {
                crashEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isCrashlyticsAvailable() || !crashEnabled) {
            return;
        }

        try {
            FirebaseApp.initializeApp(context);
        } catch (Exception ignored) {
        }

        try {
            // 自定义key
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("device_uuid", SteadyUtil.getUUID(context));
            crashlytics.setCustomKey("device_country", SteadyUtil.getCountry(context));
            crashlytics.setCustomKey("device_language", SteadyUtil.getSystemLanguage());
            crashlytics.setCustomKey("device_emulator", SteadyUtil.isSimulator());
            GameLog.showLogD("FirebaseCrash init");
        } catch (Exception ignored) {
        }
    }

    public void setRoleId(Map<String, String> params) {
        try {
            // Requires a role_id key; a present key with a null value makes requireNonNull throw,
            // which the catch below absorbs.
            if (isCrashlyticsAvailable() && crashEnabled && params != null && params.containsKey("role_id")) {
                FirebaseCrashlytics.getInstance().setCustomKey("role_id", Objects.requireNonNull(params.get("role_id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setUserId(String userId) {
        try {
            if (isCrashlyticsAvailable() && crashEnabled) {
                FirebaseCrashlytics.getInstance().setCustomKey("user_id", userId);
            }
        } catch (Exception ignored) {
        }
    }

}
