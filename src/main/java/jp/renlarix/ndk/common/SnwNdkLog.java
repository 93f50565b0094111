/*
 * Thin static layer over android.util.Log. The one-argument methods use the default tag "snwsdk"
 * and the two-argument methods take a caller tag. Both kinds funnel into log, which writes only
 * when IS_DEVELOPMENT is true.
 */
package jp.renlarix.ndk.common;

import android.util.Log;

public class SnwNdkLog {

	/**
	 * Because this is a compile-time constant set to false, the switch in log is never reached and
	 * every call is silent.
	 */
	public final static boolean IS_DEVELOPMENT = false;

	/* ログレベル */
	private enum LogLevel {
		VERBOSE, DEBUG, INFO, WARN, ERROR
	}

	/* デフォルトTAG */
	private static String TAG = "snwsdk";

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}


	public static void v(String tag, String msg) {
		log(LogLevel.VERBOSE, tag, msg);
	}

	public static void d(String tag, String msg) {
		log(LogLevel.DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		log(LogLevel.INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		log(LogLevel.WARN, tag, msg);
	}

	public static void e(String tag, String msg) {
		log(LogLevel.ERROR, tag, msg);
	}

	/**
	 * Maps each of the five enum levels to the matching Log method.
	 */
	private static void log(LogLevel level, String tag, String msg) {
		if (IS_DEVELOPMENT) {
			switch (level) {
			case VERBOSE:
				Log.v(tag, msg);
				break;
			case DEBUG:
				Log.d(tag, msg);
				break;
			case INFO:
				Log.i(tag, msg);
				break;
			case WARN:
				Log.w(tag, msg);
				break;
			case ERROR:
				Log.e(tag, msg);
				break;
			}
		}
	}
}
