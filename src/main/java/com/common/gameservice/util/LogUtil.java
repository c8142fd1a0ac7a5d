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
    public static boolean debugEnabled;
    public static boolean fileDebugEnabled;

    public static String stringify(Object paramObject) {
        if (paramObject == null)
            return " null ";
        return " " + paramObject.toString() + " ";
    }

    public static void initLog() {
        File localFile;
        try {
            // 存在标记文件时开启调试日志
            localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "Android"
                    + File.separator + "gyoo"
                    + File.separator + EncryptUtils.encryptMD5ToString("testlog"));
            setDebug(localFile.exists());
            fileDebugEnabled = localFile.exists();
            return;
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }

    public static void println(String paramString) {
        Log.d(TAG, paramString);
    }

    public static void setDebug(boolean paramBoolean) {
        debugEnabled = paramBoolean;
    }

    public static void showLogD(String paramString) {
        showLogD(null, paramString);
    }

    public static void showLogE(String paramString) {
        showLogE(null, paramString);
    }

    public static void showLogHttp(String paramString1, String paramString2) {
        if ((debugEnabled || fileDebugEnabled) && !TextUtils.isEmpty(paramString1)) {
            Log.i("game_server_sdk", paramString1 + "<-------->:" + paramString2);
        }
    }

    public static void showLogI(String paramString) {
        showLogI(null, paramString);
    }

    public static void showLogList(String paramString, List<?> paramList) {
        if ((debugEnabled || fileDebugEnabled) && paramList != null) {
            try {
                StringBuilder localStringBuilder1 = new StringBuilder();
                localStringBuilder1.append(paramString).append(":");
                for (int i = 0; i < paramList.size(); i++) {
                    localStringBuilder1.append(paramList.get(i));
                }
                Log.i(TAG, localStringBuilder1.toString());
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    public static void showLogMap(String paramString, Map<?, ?> paramMap) {
        if ((debugEnabled || fileDebugEnabled) && paramMap != null) {
            try {
                StringBuilder localStringBuilder = new StringBuilder();
                localStringBuilder.append(paramString).append(":");
                for (Map.Entry<?, ?> localEntry : paramMap.entrySet()) {
                    localStringBuilder.append(String.valueOf(localEntry.getKey()));
                    localStringBuilder.append("=");
                    localStringBuilder.append(String.valueOf(localEntry.getValue()));
                }
                Log.i(TAG, localStringBuilder.toString());
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    public static void showLogV(String paramString) {
        showLogV(null, paramString);
    }

    public static void showLogW(String paramString) {
        showLogW(null, paramString);
    }

    public static void showLogD(String paramString, Object paramObject) {
        showLogD(null, paramString, paramObject);
    }

    public static void showLogE(String paramString, Object paramObject) {
        showLogE(null, paramString, paramObject);
    }

    public static void showLogI(String paramString, Object paramObject) {
        showLogI(null, paramString, paramObject);
    }

    public static void showLogV(String paramString, Object paramObject) {
        showLogV(null, paramString, paramObject);
    }

    public static void showLogW(String paramString, Object paramObject) {
        showLogW(null, paramString, paramObject);
    }

    public static void showLogD(String paramString1, String paramString2) {
        logInternal(3, paramString1, paramString2);
    }

    public static void showLogE(String paramString1, String paramString2) {
        logInternal(6, paramString1, paramString2);
    }

    public static void showLogI(String paramString1, String paramString2) {
        logInternal(4, paramString1, paramString2);
    }

    public static void showLogV(String paramString1, String paramString2) {
        logInternal(2, paramString1, paramString2);
    }

    public static void showLogW(String paramString1, String paramString2) {
        logInternal(5, paramString1, paramString2);
    }

    public static void logInternal(int level, String tag, String msg) {
        if ((debugEnabled) || (fileDebugEnabled)) {
            String TAG_String = "game_server_sdk";
            if (!TextUtils.isEmpty(tag)) {
                TAG_String = TAG_String + "_" + tag;
                msg = tag + " : " + msg;
            }
            msg = String.valueOf(msg);
            // 按 3000 字符分段输出，避免日志被截断
            do {
                assert msg != null;
                int segmentSize = 3000;
                int end = Math.min(msg.length(), segmentSize);
                String logContent = msg.substring(0, end);
                switch (level) {
                    case Log.ERROR:
                        Log.e(TAG_String, logContent);
                        break;
                    case Log.WARN:
                        Log.w(TAG_String, logContent);
                        break;
                    case Log.INFO:
                        Log.i(TAG_String, logContent);
                        break;
                    case Log.DEBUG:
                        Log.d(TAG_String, logContent);
                        break;
                    case Log.VERBOSE:
                        Log.v(TAG_String, logContent);
                        break;
                    case Log.ASSERT:
                        Log.wtf(TAG_String, logContent);
                        break;
                    default:
                        break;
                }
                try {
                    msg = msg.substring(end);
                } catch (Exception e) {
                    msg = null;
                }
            } while (!TextUtils.isEmpty(msg));
        }
    }

    public static void showLogD(String paramString1, String paramString2, Object paramObject) {
        logInternal(3, paramString1, paramString2 + stringify(paramObject));
    }

    public static void showLogE(String paramString1, String paramString2, Object paramObject) {
        logInternal(6, paramString1, paramString2 + stringify(paramObject));
    }

    public static void showLogI(String paramString1, String paramString2, Object paramObject) {
        logInternal(4, paramString1, paramString2 + stringify(paramObject));
    }

    public static void showLogV(String paramString1, String paramString2, Object paramObject) {
        logInternal(2, paramString1, paramString2 + stringify(paramObject));
    }

    public static void showLogW(String paramString1, String paramString2, Object paramObject) {
        logInternal(5, paramString1, paramString2 + stringify(paramObject));
    }
}
