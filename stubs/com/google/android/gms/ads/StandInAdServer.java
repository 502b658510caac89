// Stand-in for Google Mobile Ads (an ad service): how every load and show of this stand-in answers.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

/**
 * Answers on the main looper, never inside the call: a non-empty ad unit id loads, an empty one
 * fails with a LoadAdError.
 */
public final class StandInAdServer {
    static final String TAG = "GoogleMobileAds";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAdServer() {
    }

    public interface LoadResult {
        void loaded();

        void failed(LoadAdError error);
    }

    public static void load(String adUnitId, AdRequest request, LoadResult result) {
        Log.i(TAG, "load " + adUnitId + " extras " + request.getNetworkExtrasBundle(AdMobAdapter.class));
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                result.failed(LoadAdError.invalidRequest("Missing ad unit id"));
            } else {
                result.loaded();
            }
        });
    }

    /**
     * Shows a full-screen ad: shown, impression, paid event, the reward (for a rewarded ad), then
     * dismissed.
     */
    public static void show(FullScreenContentCallback callback, OnPaidEventListener paidListener, Runnable reward) {
        MAIN.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(AdValue.ofImpression());
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
