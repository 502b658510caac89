package com.bridador.sdk.a.ads.base;

/**
 * A loader of one ad placement.
 */
public interface ILoader {

    void loadAd();

    /**
     * Called after a network failed: tries the next network of the placement.
     */
    void placeholderAd(String errorMsg);

    void destroy();
}
