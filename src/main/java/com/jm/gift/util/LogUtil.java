package com.jm.gift.util;

public class LogUtil {
    public static final int NONE = 0;
    public static final int ERROR_ONLY = 1;
    public static final int ERROR_WARN = 2;
    public static final int ERROR_WARN_INFO = 3;
    public static final int ERROR_WARN_INFO_DEBUG = 4;
    private static final int LOGGING_LEVEL = NONE;

    public static void e(String msg) {
    }

    public static void e(String msg, Throwable e) {
    }

    public static void w(String msg) {
    }

    public static void w(String msg, Throwable e) {
    }

    public static void i(String msg) {
    }

    public static void i(String msg, Throwable e) {
    }

    public static void d(String msg) {
    }

    public static void d(String msg, Throwable e) {
    }
}
