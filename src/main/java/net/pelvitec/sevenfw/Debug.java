/*
 * Process-wide debug switches and settings kept in static fields, written by the launch and
 * debug-login screens. Also holds DebugLog, whose methods write to the Android log only while
 * DEBUG is true. The private constructor prevents instances.
 */
package net.pelvitec.sevenfw;

import android.util.Log;

public class Debug {
    static public long totalMemoryBytes = 0;
    
	//デバックフラグ.
	static public boolean DEBUG = false;
	//接続デバッグ用
	static public boolean FORCE_APP_CONNECT = false;
	
    //接続環境. 0:商用 1:ステージング環境 2:開発環境 3:審査環境 4:アプリ開発環境
	static public int CONNECT_ENV = 0;
	
	//セルフデバック用
	static public boolean CONNECT_CHECK = false;
	static public boolean MENU_NATIVE = false;
	/**
	 * バッテリチェックのデバッグフラグ.
	 */
	static public boolean BATTERY_CHECK = false;
	/**
	 * ストア保存のデバッグフラグ.
	 */
	static public boolean STORE_SAVE_DATA = false;

    /**
	 * デバッグ用のサーフェイスの削除.
	 */
    static public boolean removeSurfaceFlag = false;
    
    //エクストラ用のデバッグフラグ
    static public boolean EXTRA_FLAG = false;

    /** コンストラクタ。 */
    private Debug() {
    }

	/**
	 * Shown by DebugLoginActivity after "PortalVer:"; until assigned it is null, which
	 * concatenation prints as "null".
	 */
	static public String PORTAL_VERSION;

    /** 詳細な処理経過などを出力するクラス. */
    public static final class DebugLog {

        /** デフォルトのタグ. */
        public static String defaultTag = "DebugTrace";

        /** デバッグ. */
        public static final void logDebug(final String msg) {
            // Uses defaultTag, which is not final, so reassigning it changes the tag for every
            // later logDebug and logInfo call.
            DebugLog.debug(DebugLog.defaultTag, msg);
        }

        /** 情報. */
        public static final void logInfo(final String msg) {
            DebugLog.info(DebugLog.defaultTag, msg);
        }

        /** 冗長. */
        public static final void verbose(final String tag, final String msg) {
            if (DEBUG) {
                Log.v(tag, msg);
            }
        }

        /** デバッグ. */
        public static final void debug(final String tag, final String msg) {
            if (DEBUG) {
                Log.d(tag, msg);
            }
        }

        /** 情報. */
        public static final void info(final String tag, final String msg) {
            if (DEBUG) {
                Log.i(tag, msg);
            }
        }

        /** 警告を出力する. */
        public static final void warning(final String tag, final String msg) {
            if (DEBUG) {
                Log.w(tag, msg);
            }
        }

        /** エラー. */
        public static final void error(final String tag, final String msg) {
            if (DEBUG) {
                Log.e(tag, msg);
            }
        }
    }

    static public boolean traceEnabled = true;
    /**
     * 60 seconds in nanoseconds: 60 × 1,000,000,000 = 60,000,000,000. The long literal makes the
     * product long, which keeps it from overflowing int.
     */
    public static long timeoutNanos = 60 * 1000000000l;

}
