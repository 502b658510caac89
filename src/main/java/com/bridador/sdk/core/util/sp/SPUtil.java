/*
 * Reads and writes single values in the private bt_sdk_sp preferences file. The typed put is
 * picked from the value's runtime class and the typed get from the default's, so the default must
 * match how the key was written: a key stored with 5 and read with default 0L throws
 * ClassCastException.
 */
package com.bridador.sdk.core.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences typed by the value stored or the default read: String, Integer, Long, Float
 * or Boolean.
 */
public class SPUtil {
    private static final String FILE_NAME = "bt_sdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Any other type, a Double for example, is stored as its toString text; null becomes
            // putString of null, which removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // A String default, or any type not matched above, reads the key as a string.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
