/*
 * Writes Logcat warnings with no debug gate; a null message prints as "null".
 */
package com.garsavik.sdk.a.log;

import android.util.Log;

public class BLog {

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
