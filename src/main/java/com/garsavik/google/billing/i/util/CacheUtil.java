/*
 * Keeps strings in the private google_billing_cache preferences file; saveCache writes
 * asynchronously with apply, and getCache gives an empty string, never null, for a missing key.
 */
package com.garsavik.google.billing.i.util;

import android.content.Context;

/**
 * The billing module's local store (SharedPreferences).
 */
public class CacheUtil {
    private static final String FILE_NAME = "google_billing_cache";

    public static void saveCache(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getCache(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
