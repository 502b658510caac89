/*
 * Error logging under one shared "BTUnion" tag, with or without a throwable's stack trace.
 */
package com.bridador.sdk.a.union.core.util;

import android.util.Log;

public class BTUnionLog {
    private static final String TAG = "BTUnion";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
