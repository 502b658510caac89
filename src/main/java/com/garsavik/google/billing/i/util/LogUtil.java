package com.garsavik.google.billing.i.util;

import android.util.Log;

/**
 * Writes to Logcat only while isDebug is true.
 */
public class LogUtil {
    private static final String TAG = "GoogleBilling";
    public static boolean isDebug = false;

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, msg);
    }
}
