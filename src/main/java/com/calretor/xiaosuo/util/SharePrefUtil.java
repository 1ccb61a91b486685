package com.calretor.xiaosuo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calretor.xiaosuo.application.MyApplication;

/**
 * The app's key-value settings (token, member id, language flags...), kept in its own
 * SharedPreferences file. MyApplication creates one instance in onCreate; every caller then uses
 * the static methods, which read the file through MyApplication.getContext().
 */
public class SharePrefUtil {

    private static final String FILE_NAME = "xiaosuo_config";

    public SharePrefUtil() {
    }

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolen(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
