/*
 * Reads and writes strings in the default preferences file; getString returns null for a key that
 * was never written.
 */
package com.jm.gift.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, all in the default shared preferences.
 */
public class SharedPrefsUtil {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        return getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
