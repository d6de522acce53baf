package com.jm.gift.util;

import android.util.Log;

public class Logger {
    public static void show(String TAG, String msg) {
        show(TAG, msg, LogUtil.ERROR_WARN_INFO_DEBUG);
    }

    /**
     * level is one of LogUtil's: ERROR_ONLY for an error, ERROR_WARN for a warning, ERROR_WARN_INFO
     * for information, ERROR_WARN_INFO_DEBUG for debugging.
     */
    public static void show(String TAG, String msg, int level) {
        if (level > LogUtil.NONE && level <= LogUtil.LOGGING_LEVEL) Log.println(Log.ERROR + 1 - level, TAG, msg);
    }
}
