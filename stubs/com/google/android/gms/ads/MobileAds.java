// Stand-in for Google Mobile Ads (an ad service): MobileAds keeps the request configuration and reports init done.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

/**
 * Initialization starts no adapters: the listener gets one fixed status entry on the main looper,
 * where the SDK reports each mediation adapter's actual state.
 */
public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus status = new AdapterStatus("Stand-in: no ad network here", 0);
        InitializationStatus initializationStatus = new InitializationStatus(
                Collections.singletonMap("com.google.android.gms.ads.MobileAds", status));
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(initializationStatus));
    }
}
