/*
 * Sends logcat output under a fixed tag, gated by two static flags, debugEnabled and
 * logFileEnabled. initLog sets both flags from whether one marker file exists under Android/gyoo
 * on external storage. The showLog overloads all funnel into printLog, which adds the tag, splits
 * long text into chunks and picks the Log method by level. showLogHttp, showLogList and showLogMap
 * format their own input, and println logs regardless of the flags.
 */
package com.vallarex.analyzesdk.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SdkLog {
	private static final String TAG = "game_analyze_sdk";

	public static boolean logFileEnabled = false;
	public static boolean debugEnabled = false;

	/**
	 * For example, 5 becomes " 5 " and null becomes " null ", so appended values stay
	 * space-separated.
	 */
	public static String toDisplayString(Object value) {
		return value == null ? " null " : " " + value.toString() + " ";
	}

	public static void initLog(){
		try {
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			final String GYOO_HOME_PATH = sdcardPath + File.separator + "Android" + File.separator;
			final String GYOO_PATH = GYOO_HOME_PATH + "gyoo" + File.separator;
			// The marker name is the MD5 hex string EncryptUtils derives from a fixed word.
			final String TEST_LOG_FILE = GYOO_PATH + EncryptUtils.encryptMD5ToString("testlog");
			File testLog = new File(TEST_LOG_FILE);
			// Both flags take the same result, and every gate ORs them, so logging is simply on or
			// off.
			setDebug(testLog.exists());
			logFileEnabled = testLog.exists();
		}catch (Throwable throwable){
			throwable.printStackTrace();
		}
	}

	public static void println(String msg){
		Log.d(TAG, msg);
	}

	public static void setDebug(boolean debug) { debugEnabled = debug; }

	public static void showLogHttp(String suburl, String body){
		if(debugEnabled || logFileEnabled) {
			// A null or empty suburl skips logging, while a null body prints as "null".
			if (!TextUtils.isEmpty(suburl)) {
				Log.i(TAG, suburl + "<-------->:" + body);
			}
		}
	}

	public static void showLogList(String tag, List list){
		if(debugEnabled || logFileEnabled) {
			if (list != null) {
				try {
					StringBuilder result = new StringBuilder();
					result.append(tag).append(":");
					for (int i = 0; i < list.size(); i++) {
						// Elements are joined with no separator, so tag "ids" with [1, 2] logs
						// "ids:12".
						result.append(list.get(i));
					}
					Log.i(TAG, result.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void showLogMap(String tag, Map map){
		if(debugEnabled || logFileEnabled) {
			if (map != null) {
				try {
					StringBuilder sb = new StringBuilder();
					sb.append(tag).append(":");
					for (Object o : map.entrySet()) {
						Map.Entry entry = (Map.Entry) o;
						// A non-String key throws ClassCastException, which is caught, so that map
						// is not logged at all.
						sb.append((String) entry.getKey());
						sb.append("=").append(String.valueOf(entry.getValue()));
					}
					Log.i(TAG, sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * The null literal resolves to the (String, String) overload, so the message goes to printLog
	 * with no sub-tag.
	 */
	public static void showLogD(String msg) {
		showLogD(null, msg);
	}

	public static void showLogE(String msg) {
		showLogE(null, msg);
	}

	public static void showLogI(String msg) {
		showLogI(null, msg);
	}
	public static void showLogV(String msg) {
		showLogV(null, msg);
	}

	public static void showLogW(String msg) {
		showLogW(null, msg);
	}
	/**
	 * The tag argument here becomes the message text, because the call passes null as the real
	 * tag.
	 */
	public static void showLogD(String tag, Object value) {
		showLogD(null, tag, value);
	}

	public static void showLogE(String tag, Object value) {
		showLogE(null, tag, value);
	}

	public static void showLogI(String tag, Object value) {
		showLogI(null, tag, value);
	}

	public static void showLogV(String tag, Object value) {
		showLogV(null, tag, value);
	}

	public static void showLogW(String tag, Object value) {
		showLogW(null, tag, value);
	}

	public static void showLogD(String tag, String msg) {
		printLog(Log.DEBUG, tag, msg);
	}

	public static void showLogE(String tag, String msg) {
		printLog(Log.ERROR, tag, msg);
	}

	public static void showLogI(String tag, String msg) {
		printLog(Log.INFO, tag, msg);
	}

	public static void showLogV(String tag, String msg) {
		printLog(Log.VERBOSE, tag, msg);
	}

	public static void showLogW(String tag, String msg) {
		printLog(Log.WARN, tag, msg);
	}

	public static void printLog(int level, String tag, String msg){
		if(debugEnabled || logFileEnabled) {
			String logTag;
			// For tag "net", the logcat tag becomes "game_analyze_sdk_net" and the message gains
			// the prefix "net : ".
			if (!TextUtils.isEmpty(tag)) {
				logTag = TAG + "_" + tag;
				msg = tag + " : " + msg;
			} else {
				logTag = TAG;
			}
			// A null msg becomes "null", which keeps the substring calls below from failing.
			msg = String.valueOf(msg);
			// Long messages are logged in chunks of at most 3000 characters
			do {
				assert msg != null;
				// A 7000-character message logs as 3000, 3000 and 1000; an empty message logs one
				// empty chunk and stops.
				int chunkLength = Math.min(msg.length(), 3000);
				String chunk = msg.substring(0, chunkLength);
				switch (level) {
					case Log.ASSERT:
						Log.wtf(logTag, chunk);
						break;
					case Log.DEBUG:
						Log.d(logTag, chunk);
						break;
					case Log.ERROR:
						Log.e(logTag, chunk);
						break;
					case Log.INFO:
						Log.i(logTag, chunk);
						break;
					case Log.VERBOSE:
						Log.v(logTag, chunk);
						break;
					case Log.WARN:
						Log.w(logTag, chunk);
						break;
					// Unknown levels print nothing, but the loop still consumes the message chunk
					// by chunk.
					default:
						break;
				}
				// chunkLength never exceeds msg.length(), so an empty remainder ends the loop.
				try {
					msg = msg.substring(chunkLength);
				} catch (Exception e) {
					msg = null;
				}
			} while (!TextUtils.isEmpty(msg));
		}
	}

	public static void showLogD(String tag, String msg, Object value) {
		// showLogD("net", "code", 200) logs "net : code 200 " under the "net" sub-tag.
		printLog(Log.DEBUG, tag, msg + toDisplayString(value));
	}

	public static void showLogE(String tag, String msg, Object value) {
		printLog(Log.ERROR, tag, msg + toDisplayString(value));
	}

	public static void showLogI(String tag, String msg, Object value) {
		printLog(Log.INFO, tag, msg + toDisplayString(value));
	}

	public static void showLogV(String tag, String msg, Object value) {
		printLog(Log.VERBOSE, tag, msg + toDisplayString(value));
	}

	public static void showLogW(String tag, String msg, Object value) {
		printLog(Log.WARN, tag, msg + toDisplayString(value));
	}
}
