package jp.co.velralio.isdk.browser;

import android.content.Intent;
import android.os.Bundle;

public class Log {
	/**
	 * Priority constant for the println method; use Log.d. 
	 */
	public static final int DEBUG = android.util.Log.DEBUG;
	/**
	 * Priority constant for the println method; use Log.i. 
	 */
	public static final int INFO = android.util.Log.INFO;
	/**
	 * Priority constant for the println method; use Log.w. 
	 */
	public static final int WARN = android.util.Log.WARN;
	/**
	 * Priority constant for the println method; use Log.e. 
	 */
	public static final int ERROR = android.util.Log.ERROR;
	/**
	 * Priority constant for the println method. 
	 */
	public static final int VERBOSE = android.util.Log.VERBOSE;
	/**
	 * Priority constant for the println method. 
	 */
	public static final int ASSERT = android.util.Log.ASSERT;
	
	// All messages are logged under this fixed tag; the caller's tag is prefixed to the message.
	private static String TAG = "BRWS";

	private Log() {}

	public static int v(String tag, String msg) {
		return android.util.Log.v(TAG, tag + ":" + msg);
	}
	public static int v(String tag, String msg, Throwable tr) {
		return android.util.Log.v(TAG, tag + ":" + msg, tr);
	}
	public static int d(String tag, String msg) {
		return android.util.Log.d(TAG, tag + ":" + msg);
	}
	public static int d(String tag, String msg, Throwable tr) {
		return android.util.Log.d(TAG, tag + ":" + msg, tr);
	}
	public static int i(String tag, String msg) {
		return android.util.Log.i(TAG, tag + ":" + msg);
	}
	public static int i(String tag, String msg, Throwable tr) {
		return android.util.Log.i(TAG, tag + ":" + msg, tr);
	}
	public static int w(String tag, String msg) {
		return android.util.Log.w(TAG, tag + ":" + msg);
	}
	public static int w(String tag, String msg, Throwable tr) {
		return android.util.Log.w(TAG, tag + ":" + msg, tr);
	}
	public static boolean isLoggable(String tag, int level) {
		return android.util.Log.isLoggable(TAG, level);
	}
	public static int w(String tag, Throwable tr) {
		return android.util.Log.w(TAG + ":" + tag, tr);
	}
	public static int e(String tag, String msg) {
		return android.util.Log.e(TAG, tag + ":" + msg);
	}
	public static int e(String tag, String msg, Throwable tr) {
		return android.util.Log.e(TAG, tag + ":" + msg, tr);
	}
	public static int wtf(String tag, String msg) {
		return android.util.Log.wtf(TAG, tag + ":" + msg);
	}
	public static int wtf(String tag, Throwable tr) {
		return android.util.Log.wtf(TAG + ":" + tag, tr);
	}
	public static int wtf(String tag, String msg, Throwable tr) {
		return android.util.Log.wtf(TAG, tag + ":" + msg, tr);
	}
	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}
	public static int println(int priority, String tag, String msg) {
		return android.util.Log.println(priority, TAG, tag + ":" + msg);
	}
	
	/**
	 * Display Intent extra in Debug Log
	 */
	public static int di(String tag, String msg, Intent intent) {
		int ret = 0;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				msg = msg + " [" + key + ":" + value + "]";
			}
			ret = d(tag, msg);
		}
		return ret;
	}
}
