/*
 * Routes SDK log messages to the Android log, but only while debug or file logging is on; both
 * flags start false, and initLog turns them on when a marker file exists on external storage. The
 * tagged overloads build a combined tag and prefix, the Object overloads append a padded text form
 * of the value, and all of them end in writeLog, which splits long text into fixed-size pieces.
 * showLogHttp, showLogList and showLogMap write at info level directly, and println ignores the
 * flags.
 */
package com.bravitor.gamesdk.helper;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameLog {

    /**
     * Written by setDebug and initLog, and by any code, since it is public and static.
     */
    public static boolean debugEnabled = false;
    /**
     * Gates output exactly like debugEnabled; nothing in this class writes to a file.
     */
    public static boolean logFileEnabled = false;
    private static final String LOG_TAG = "game_sdk";
    private static final boolean assertionsDisabled;

    static {
        assertionsDisabled = true;
    }

    public static void showLogV(String msg) {
        showLogV(null, msg);
    }

    public static void showLogV(String tag, String msg) {
        writeLog(Log.VERBOSE, tag, msg);
    }

    public static void showLogD(String msg) {
        showLogD(null, msg);
    }

    public static void showLogD(String tag, String msg) {
        writeLog(Log.DEBUG, tag, msg);
    }

    public static void showLogI(String msg) {
        showLogI(null, msg);
    }

    public static void showLogI(String tag, String msg) {
        writeLog(Log.INFO, tag, msg);
    }

    public static void showLogW(String msg) {
        showLogW(null, msg);
    }

    public static void showLogW(String tag, String msg) {
        writeLog(Log.WARN, tag, msg);
    }

    public static void showLogE(String msg) {
        showLogE(null, msg);
    }

    public static void showLogE(String tag, String msg) {
        writeLog(Log.ERROR, tag, msg);
    }

    public static void showLogHttp(String tag, String msg) {
        // Unlike writeLog, an empty tag drops the message instead of falling back to the base tag.
        if ((debugEnabled || logFileEnabled) && !TextUtils.isEmpty(tag)) {
            Log.i(LOG_TAG,tag + "<-------->:" + msg);
        }
    }

    public static void writeLog(int priority, String classTag, String msg) {
        String tag;
        if (!debugEnabled && !logFileEnabled) {
            return;
        }
        // With no class tag the base tag is used alone; with classTag "Pay" the tag becomes
        // "game_sdk_Pay" and the text "Pay : msg".
        if (TextUtils.isEmpty(classTag)) {
            tag = LOG_TAG;
            msg = String.valueOf(msg);
        } else {
            tag = LOG_TAG + "_" + classTag;
            msg = classTag + " : " + msg;
        }

        while (true) {
            // The flag is always true, so this never throws. A null msg is logged as "null", as
            // it is after a class tag.
            if (!assertionsDisabled && msg == null) {
                throw new AssertionError();
            }
            // Chunks of at most 3000 characters: a 7000-character message is logged as 3000, 3000
            // and 1000, each with the same tag and priority.
            int length = Math.min(msg.length(), 3000);
            String sub = msg.substring(0, length);
            // A priority outside these cases logs nothing for the chunk, but the loop still
            // advances.
            switch (priority) {
                case Log.VERBOSE:
                    Log.v(tag, sub);
                    break;
                case Log.DEBUG:
                    Log.d(tag, sub);
                    break;
                case Log.INFO:
                    Log.i(tag, sub);
                    break;
                case Log.WARN:
                    Log.w(tag, sub);
                    break;
                case Log.ERROR:
                    Log.e(tag, sub);
                    break;
                case Log.ASSERT:
                    Log.wtf(tag, sub);
                    break;
            }
            try {
                // On the last chunk substring(length) gives "", which ends the loop below.
                msg = msg.substring(length);
            } catch (Exception e) {
                msg = null;
            }
            if (TextUtils.isEmpty(msg)) {
                return;
            }
        }
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void showLogV(String tag, Object params) {
        showLogV(null, tag, params);
    }

    public static void showLogV(String classTag, String tag, Object params) {
        // The text and the wrapped value are joined only by wrap's padding: "code" and 5 give
        // "code 5 ".
        writeLog(Log.VERBOSE, classTag, tag + wrap(params));
    }

    public static void showLogD(String tag, Object params) {
        showLogD(null, tag, params);
    }

    public static void showLogD(String classTag, String tag, Object params) {
        writeLog(Log.DEBUG, classTag, tag + wrap(params));
    }

    public static void showLogI(String tag, Object params) {
        showLogI(null, tag, params);
    }

    public static void showLogI(String classTag, String tag, Object params) {
        writeLog(Log.INFO, classTag, tag + wrap(params));
    }

    public static void showLogW(String tag, Object params) {
        showLogW(null, tag, params);
    }

    public static void showLogW(String classTag, String tag, Object params) {
        writeLog(Log.WARN, classTag, tag + wrap(params));
    }

    public static void showLogE(String tag, Object params) {
        showLogE(null, tag, params);
    }

    public static void showLogE(String classTag, String tag, Object params) {
        writeLog(Log.ERROR, classTag, tag + wrap(params));
    }

    /**
     * Elements follow "tag:" back to back with no separator, at info level under the base tag,
     * without chunking.
     */
    public static void showLogList(String tag, List list) {
        if ((debugEnabled || logFileEnabled) && list != null) {
            try {
                StringBuilder str = new StringBuilder();
                str.append(tag).append(":");
                for (int i = 0; i < list.size(); i++) {
                    str.append(list.get(i));
                }
                Log.i(LOG_TAG,str.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public static void showLogMap(String tag, Map map) {
        if ((debugEnabled || logFileEnabled) && map != null) {
            try {
                StringBuilder str = new StringBuilder();
                str.append(tag).append(":");
                Set<Map.Entry<String, Object>> entrySet = map.entrySet();
                for (Map.Entry entry : entrySet) {
                    // A non-String key makes the cast throw, and the catch then skips logging the
                    // whole map.
                    str.append((String) entry.getKey()).append("=").append(entry.getValue());
                }

                Log.i(LOG_TAG,str.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs at debug level regardless of debugEnabled and logFileEnabled.
     */
    public static void println(String msg){
        Log.d(LOG_TAG, msg);
    }

    public static void initLog() {
        try {
            // The marker path is the external storage root, then Android, a fixed folder and the
            // MD5 hex of a fixed string; the file only has to exist.
            String sdstatus = Environment.getExternalStorageDirectory().getAbsolutePath();
            String actSDPath = sdstatus + File.separator + "Android" + File.separator;
            String filePath = actSDPath + "gyoo" + File.separator;
            filePath = filePath + EncryptUtils.encryptMD5ToString("testlog");

            File logFile = new File(filePath);
            // Both flags follow the file's existence, so a missing file turns logging off even
            // after an earlier setDebug(true).
            setDebug(logFile.exists());

            logFileEnabled = logFile.exists();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads with a space on each side; null becomes " null ".
     */
    public static String wrap(Object params) {
        if (params == null) {
            return " null ";
        }
        return " " + params.toString() + " ";
    }
}
