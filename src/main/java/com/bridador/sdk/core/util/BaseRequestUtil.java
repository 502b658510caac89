/*
 * Collects app and device facts into a string-to-object map. Values keep their types (osv is an
 * int) until a caller turns them into text, as ConfigManager does with String.valueOf.
 */
package com.bridador.sdk.core.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseRequestUtil {

    /**
     * The params every request to the SDK's servers carries.
     */
    public static Map<String, Object> getParams(Context context) {
        // A new map is built on each call, so callers may add their own params to it.
        Map<String, Object> params = new HashMap<>();
        params.put("pkg", CommonUtil.getPackageName(context));
        params.put("ver", CommonUtil.getVersionName(context));
        params.put("channel", CommonUtil.getChannel(context));
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("os", "android");
        params.put("osv", Build.VERSION.SDK_INT);
        // -1 when offline; otherwise the ConnectivityManager type constant.
        params.put("net", CommonUtil.getNetworkTypeInt(context));
        return params;
    }
}
