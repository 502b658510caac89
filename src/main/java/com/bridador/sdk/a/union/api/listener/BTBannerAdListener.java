/*
 * How a BTBannerAd reports load, failure, click, close and show.
 */
package com.bridador.sdk.a.union.api.listener;

public interface BTBannerAdListener {

    void onAdLoaded();

    void onAdFailed(int code, String message);

    void onAdClicked();

    void onAdClose();

    void onAdShow();
}
