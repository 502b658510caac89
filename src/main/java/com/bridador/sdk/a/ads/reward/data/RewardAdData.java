package com.bridador.sdk.a.ads.reward.data;

import com.bridador.sdk.a.ads.cache.CacheAd;
import com.bridador.sdk.a.ads.common.Network;

/**
 * Cache entry pairing a loaded rewarded ad with its network and its load time in epoch
 * milliseconds.
 */
public class RewardAdData implements CacheAd {

    private final Network network;
    private final long loadTime;
    private final Object adObj;
    private final boolean isCacheAd;

    public RewardAdData(Network network, long loadTime, Object adObj, boolean isCacheAd) {
        this.network = network;
        this.loadTime = loadTime;
        this.adObj = adObj;
        this.isCacheAd = isCacheAd;
    }

    public Network getNetwork() {
        return network;
    }

    public Object getAdObj() {
        return adObj;
    }

    @Override
    public String toString() {
        return "RewardAdData{" +
                "network=" + network +
                ", loadTime=" + loadTime +
                ", adObj=" + adObj +
                ", isCacheAd=" + isCacheAd +
                '}';
    }

    /**
     * Valid only with both an ad object and a network, for one hour after loading.
     */
    @Override
    public boolean isValid() {
        return adObj != null && network != null && System.currentTimeMillis() - loadTime <= 3600000L;
    }
}
