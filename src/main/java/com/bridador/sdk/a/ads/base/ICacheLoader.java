package com.bridador.sdk.a.ads.base;

/**
 * A loader whose ads may also be served from the ad cache.
 */
public interface ICacheLoader extends ILoader {

    void loadAdRealTime();

    void loadAdOnlyCache();
}
