package com.jm.gift.util;

public class Logger {
    public static void show(String TAG, String msg) {
    }

    public static void show(String TAG, String msg, int level) {
    }
}
