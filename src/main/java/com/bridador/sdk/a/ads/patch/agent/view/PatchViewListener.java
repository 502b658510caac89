/*
 * Callbacks reporting an ad view's load, impression, click, failure and close.
 */
package com.bridador.sdk.a.ads.patch.agent.view;

public interface PatchViewListener {

    void onAdLoaded();

    void onAdImpl();

    void onAdClick();

    void onAdFailed(String errCode, String msg);

    void onClickClose();
}
