// Stand-in for Google Mobile Ads (an ad service): what interstitial and rewarded ads share.
package com.google.android.gms.ads;

/**
 * Showing runs all of the ad's events at once on the main looper and displays no screen, unlike
 * the SDK's full-screen ad.
 */
public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    protected void showWithReward(Runnable reward) {
        StandInAdServer.show(fullScreenContentCallback, onPaidEventListener, reward);
    }
}
