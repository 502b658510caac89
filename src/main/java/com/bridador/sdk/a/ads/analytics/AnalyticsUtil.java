/*
 * Wraps Firebase Analytics in a lazily created singleton. init() must run before the first
 * getInstance(), because the stored context and channel are read only when the instance is built.
 * The channel becomes the "btchannel" user property at that point, so later init() calls do not
 * change it.
 */
package com.bridador.sdk.a.ads.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridador.sdk.core.util.log.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtil {
    private static final String TAG = "AnalyticsUtil";
    private static String sBtChannel;
    private static Context sContext;

    private static AnalyticsUtil analyticsUtil;

    private final FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context, String btChannel) {
        sContext = context;
        sBtChannel = btChannel;
    }

    /**
     * The instance is created on first use inside a lock on the class, using whatever init() last
     * stored.
     */
    public static AnalyticsUtil getInstance() {
        if (analyticsUtil == null) {
            synchronized (AnalyticsUtil.class) {
                if (analyticsUtil == null) {
                    analyticsUtil = new AnalyticsUtil(FirebaseAnalytics.getInstance(sContext));
                }
            }
        }

        return analyticsUtil;
    }

    private AnalyticsUtil(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
        // A null or empty channel sets no user property.
        if (!TextUtils.isEmpty(sBtChannel)) {
            this.firebaseAnalytics.setUserProperty("btchannel", sBtChannel);
        }
    }

    /**
     * Logs the event name and bundle at info level, then forwards both unchanged to Firebase.
     */
    public void googleEvent(String eventName, Bundle bundle) {
        if (firebaseAnalytics == null) {
            Logger.e(TAG, "firebaseAnalytics is null");
            return;
        }

        Logger.i(TAG, "google event:" + eventName + "," + bundle);
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
