/*
 * Wraps android.util.Log behind two static switches so SDK logs are written only while debugging
 * is on. initLog turns both on when a marker file exists on external storage, and setDebug flips
 * debugEnabled directly. The many showLog overloads all converge on logInternal. It builds the
 * tag, splits long messages into 3000-character pieces and routes each piece to the Log method for
 * its level. The list, map and HTTP helpers share the same gate but write one INFO line each.
 */
package com.common.gameservice.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class LogUtil {
    private static final String TAG = "game_server_sdk";
    /**
     * Either this flag or fileDebugEnabled opens every gated logging method; both start false.
     */
    public static boolean debugEnabled;
    public static boolean fileDebugEnabled;

    /**
     * Pads with a space on each side so the result can be appended straight after a message;
     * "count" and 3 give "count 3 ".
     */
    public static String stringify(Object obj) {
        if (obj == null)
            return " null ";
        return " " + obj.toString() + " ";
    }

    public static void initLog() {
        File markerFile;
        try {
            // 存在标记文件时开启调试日志
            markerFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "Android"
                    + File.separator + "gyoo"
                    + File.separator + EncryptUtils.encryptMD5ToString("testlog"));
            // Both flags follow whether the file exists at call time, so deleting the marker and
            // calling again turns logging off. If the path cannot be built or checked, the
            // exception is printed and the flags keep their previous values.
            setDebug(markerFile.exists());
            fileDebugEnabled = markerFile.exists();
            return;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Unlike the showLog methods, this ignores both flags and always writes at DEBUG.
     */
    public static void println(String msg) {
        Log.d(TAG, msg);
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void showLogD(String msg) {
        // A null first argument resolves to the (tag, msg) overload as the most specific match, so
        // the message is logged with no extra tag.
        showLogD(null, msg);
    }

    public static void showLogE(String msg) {
        showLogE(null, msg);
    }

    public static void showLogHttp(String label, String msg) {
        // The label is required: an empty or null label suppresses the line even while debugging
        // is on.
        if ((debugEnabled || fileDebugEnabled) && !TextUtils.isEmpty(label)) {
            Log.i("game_server_sdk", label + "<-------->:" + msg);
        }
    }

    public static void showLogI(String msg) {
        showLogI(null, msg);
    }

    public static void showLogList(String label, List<?> list) {
        if ((debugEnabled || fileDebugEnabled) && list != null) {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append(label).append(":");
                for (int i = 0; i < list.size(); i++) {
                    // Elements are appended with no separator, so [1, 2] under label "ids" logs
                    // "ids:12".
                    builder.append(list.get(i));
                }
                Log.i(TAG, builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLogMap(String label, Map<?, ?> map) {
        if ((debugEnabled || fileDebugEnabled) && map != null) {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append(label).append(":");
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    builder.append(String.valueOf(entry.getKey()));
                    builder.append("=");
                    // Entries are also joined with no separator, so {a=1, b=2} under label "items"
                    // gives "items:a=1b=2", in the map's iteration order.
                    builder.append(String.valueOf(entry.getValue()));
                }
                Log.i(TAG, builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLogV(String msg) {
        showLogV(null, msg);
    }

    public static void showLogW(String msg) {
        showLogW(null, msg);
    }

    public static void showLogD(String msg, Object obj) {
        // Routes to the three-argument form with no tag; stringify makes a null obj show as " null
        // ".
        showLogD(null, msg, obj);
    }

    public static void showLogE(String msg, Object obj) {
        showLogE(null, msg, obj);
    }

    public static void showLogI(String msg, Object obj) {
        showLogI(null, msg, obj);
    }

    public static void showLogV(String msg, Object obj) {
        showLogV(null, msg, obj);
    }

    public static void showLogW(String msg, Object obj) {
        showLogW(null, msg, obj);
    }

    public static void showLogD(String tag, String msg) {
        logInternal(Log.DEBUG, tag, msg);
    }

    public static void showLogE(String tag, String msg) {
        logInternal(Log.ERROR, tag, msg);
    }

    public static void showLogI(String tag, String msg) {
        logInternal(Log.INFO, tag, msg);
    }

    public static void showLogV(String tag, String msg) {
        logInternal(Log.VERBOSE, tag, msg);
    }

    public static void showLogW(String tag, String msg) {
        logInternal(Log.WARN, tag, msg);
    }

    public static void logInternal(int level, String tag, String msg) {
        if ((debugEnabled) || (fileDebugEnabled)) {
            String logTag = "game_server_sdk";
            if (!TextUtils.isEmpty(tag)) {
                // A tag both extends the log tag and prefixes the text. Tag "pay" gives the log
                // tag game_server_sdk_pay and a message starting "pay : ".
                logTag = logTag + "_" + tag;
                msg = tag + " : " + msg;
            }
            // Turns a null message into the text "null" so the loop below can measure it.
            msg = String.valueOf(msg);
            // 按 3000 字符分段输出，避免日志被截断
            do {
                assert msg != null;
                // A 7000-character message goes out as 3000, 3000 and 1000. The do-while writes at
                // least once, so an empty message still yields one empty entry.
                int segmentSize = 3000;
                int end = Math.min(msg.length(), segmentSize);
                String logContent = msg.substring(0, end);
                switch (level) {
                    case Log.ERROR:
                        Log.e(logTag, logContent);
                        break;
                    case Log.WARN:
                        Log.w(logTag, logContent);
                        break;
                    case Log.INFO:
                        Log.i(logTag, logContent);
                        break;
                    case Log.DEBUG:
                        Log.d(logTag, logContent);
                        break;
                    case Log.VERBOSE:
                        Log.v(logTag, logContent);
                        break;
                    case Log.ASSERT:
                        Log.wtf(logTag, logContent);
                        break;
                    // An unknown level writes nothing, but the loop still consumes the message.
                    default:
                        break;
                }
                try {
                    // end never exceeds the length, so this keeps the unsent remainder, and the
                    // loop stops once it is empty.
                    msg = msg.substring(end);
                } catch (Exception e) {
                    msg = null;
                }
            } while (!TextUtils.isEmpty(msg));
        }
    }

    public static void showLogD(String tag, String msg, Object obj) {
        // String concatenation turns a null msg into "null" before stringify appends the object.
        logInternal(Log.DEBUG, tag, msg + stringify(obj));
    }

    public static void showLogE(String tag, String msg, Object obj) {
        logInternal(Log.ERROR, tag, msg + stringify(obj));
    }

    public static void showLogI(String tag, String msg, Object obj) {
        logInternal(Log.INFO, tag, msg + stringify(obj));
    }

    public static void showLogV(String tag, String msg, Object obj) {
        logInternal(Log.VERBOSE, tag, msg + stringify(obj));
    }

    public static void showLogW(String tag, String msg, Object obj) {
        logInternal(Log.WARN, tag, msg + stringify(obj));
    }
}
