/*
 * Static helpers that read app and device facts from a Context or Activity: process name, launch
 * count, manifest meta-data, version, network state, screen size, and dp/px conversion. The class
 * keeps no state of its own; the launch count lives in SPUtil under "app_launch_count". Lookups
 * that can fail return a fallback value (null, "" or -1) instead of throwing.
 */
package com.bridador.sdk.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bridador.sdk.core.util.sp.SPUtil;

import java.util.List;

public class CommonUtil {
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    /**
     * The name of the process with this pid, or null when it cannot be found.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, and then the search is skipped and the fallback
        // below is used.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Fallback on API 28 and up. It gives the current process's name, which is the right
        // answer only when pid belongs to this process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * Counts the launches of the app.
     */
    public static void onAppLaunched(Context context) {
        // The count starts at 0, so the first call stores 1.
        int count = (Integer) SPUtil.getParam(context, "app_launch_count", 0);
        SPUtil.setParam(context, "app_launch_count", count + 1);
    }

    /**
     * The channel the build was made for: the UMENG_CHANNEL meta-data of the manifest.
     */
    public static String getChannel(Context context) {
        return getMeta(context, CHANNEL_META_KEY);
    }

    public static String getMeta(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type becomes text through String.valueOf, so a numeric value such as
            // 123 comes back as "123".
            if (info.metaData != null && info.metaData.get(metaKey) != null) {
                return String.valueOf(info.metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Returns an empty string for a missing key, missing meta-data or a package that is not
        // found.
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the active network, or -1 when there is none.
     */
    public static int getNetworkTypeInt(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Reports only a connected network: a network that exists but is not connected also gives
        // -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The whole display in px, [width, height].
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so this can be larger than
        // getMetricsScreenSize.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The area the app may draw in, in px, [width, height].
     */
    public static int[] getMetricsScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value: 3 dp at density 2.5 is 7.5,
        // plus 0.5, which gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // Uses the same rounding the other way: 27 px at density 2.625 is about 10.29, plus 0.5,
        // which gives 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
