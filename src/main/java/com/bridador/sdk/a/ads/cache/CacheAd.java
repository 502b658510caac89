package com.bridador.sdk.a.ads.cache;

/**
 * An ad kept in CacheManager.
 */
public interface CacheAd {

    boolean isValid();
}
