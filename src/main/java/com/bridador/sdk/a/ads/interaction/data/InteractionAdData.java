/*
 * Holds one loaded interaction ad with its source network and load time, and reports through
 * isValid whether it can still be used.
 */
package com.bridador.sdk.a.ads.interaction.data;

import com.bridador.sdk.a.ads.cache.CacheAd;
import com.bridador.sdk.a.ads.common.Network;

public class InteractionAdData implements CacheAd {

    private Network network;
    /**
     * Wall-clock milliseconds, compared with System.currentTimeMillis in isValid; setLoadTime
     * restarts the expiry window.
     */
    private long loadTime;
    private Object adObj;
    private boolean isCacheAd;

    public InteractionAdData(Network network, long loadTime,Object adObj,boolean isCacheAd) {
        this.network = network;
        this.loadTime = loadTime;
        this.adObj = adObj;
        this.isCacheAd = isCacheAd;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public Object getAdObj() {
        return adObj;
    }

    public void setAdObj(Object adObj) {
        this.adObj = adObj;
    }

    public boolean isCacheAd() {
        return isCacheAd;
    }

    public void setCacheAd(boolean cacheAd) {
        isCacheAd = cacheAd;
    }

    @Override
    public String toString() {
        return "InteractionAdData{" +
                "network=" + network +
                ", loadTime=" + loadTime +
                ", adObj=" + adObj +
                ", isCacheAd=" + isCacheAd +
                '}';
    }

    /**
     * A missing ad object or network also makes it invalid. Example: an ad loaded at T is still
     * valid at T + 3,600,000 ms because the age must exceed the limit, and is invalid from T +
     * 3,600,001 ms.
     */
    @Override
    public boolean isValid() {
        // cached ads expire after one hour
        if (adObj == null || network == null || System.currentTimeMillis() - loadTime > 3600000L) {
            return false;
        }
        return true;
    }
}
