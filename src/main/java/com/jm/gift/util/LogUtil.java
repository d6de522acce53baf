/*
 * Wraps Android logging so that each call writes under one tag only when the level fixed in
 * LOGGING_LEVEL is at least the threshold of that call. The e, w, i and d methods need levels of
 * 1, 2, 3 and 4.
 */
package com.jm.gift.util;

import android.util.Log;

public class LogUtil {
    public static final int NONE = 0;
    public static final int ERROR_ONLY = 1;
    public static final int ERROR_WARN = 2;
    public static final int ERROR_WARN_INFO = 3;
    public static final int ERROR_WARN_INFO_DEBUG = 4;
    /**
     * Each method compares against this constant, so with NONE no call writes anything. Setting it
     * to ERROR_WARN (2), for example, lets e and w through but blocks i and d.
     */
    static final int LOGGING_LEVEL = NONE;
    private static final String TAG = "gift";

    public static void e(String msg) {
        if (LOGGING_LEVEL >= ERROR_ONLY) Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        if (LOGGING_LEVEL >= ERROR_ONLY) Log.e(TAG, msg, e);
    }

    public static void w(String msg) {
        if (LOGGING_LEVEL >= ERROR_WARN) Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable e) {
        if (LOGGING_LEVEL >= ERROR_WARN) Log.w(TAG, msg, e);
    }

    public static void i(String msg) {
        if (LOGGING_LEVEL >= ERROR_WARN_INFO) Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable e) {
        if (LOGGING_LEVEL >= ERROR_WARN_INFO) Log.i(TAG, msg, e);
    }

    public static void d(String msg) {
        if (LOGGING_LEVEL >= ERROR_WARN_INFO_DEBUG) Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable e) {
        if (LOGGING_LEVEL >= ERROR_WARN_INFO_DEBUG) Log.d(TAG, msg, e);
    }
}
