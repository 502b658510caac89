/*
 * Holds cached ads in one app-wide FIFO list per ad type, in memory. Pushes append valid ads and
 * trim the oldest. Fetches take entries from the front until one is valid. All public methods
 * synchronize on the single instance, so different threads can share the same map.
 */
package com.bridador.sdk.a.ads.cache;

import com.bridador.sdk.core.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CacheManager {

    private static final String TAG = "CacheManager";

    private static volatile CacheManager cacheManager;
    private Map<String, List<CacheAd>> cacheMap;

    private final static int MAX_CACHE_SIZE = 50;

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even under
     * concurrent first calls.
     */
    public static CacheManager getInstance() {
        if (cacheManager == null) {
            synchronized (CacheManager.class) {
                if (cacheManager == null) {
                    cacheManager = new CacheManager();
                }
            }
        }

        return cacheManager;
    }

    private CacheManager() {
        cacheMap = new HashMap<>();
    }

    public synchronized void pushToCache(String adType, CacheAd cacheObject) {
        // Null or already invalid ads are never stored.
        if (cacheObject == null || !cacheObject.isValid()) {
            return;
        }
        List<CacheAd> list = cacheMap.get(adType);
        if (list == null) {
            list = new ArrayList<>();
        }

        // The check runs before the add, so a list levels off at 51 entries: at 51 the oldest is
        // dropped, then the new ad makes 51 again.
        if (list.size() > MAX_CACHE_SIZE) {
            list.remove(0);
        }

        list.add(cacheObject);
        Logger.i(TAG, "add cache success, adType = " + adType + ", cache size = " + list.size());
        cacheMap.put(adType, list);
    }

    public synchronized CacheAd fetchFromCache(String adType) {
        List<CacheAd> list = cacheMap.get(adType);
        if (list == null) {
            return null;
        }

        CacheAd cacheAd = null;
        // Each entry visited is removed, valid or not. Expired ads ahead of the first valid one
        // are discarded along the way, and null comes back if none is valid.
        for (Iterator<CacheAd> iterator = list.iterator(); iterator.hasNext();) {
            CacheAd ad = iterator.next();
            iterator.remove();
            if (ad.isValid()) {
                cacheAd = ad;
                Logger.i(TAG, "fetch cache success, adType = " + adType + ", cache size = " + list.size());
                break;
            }
        }

        return cacheAd;
    }

    /**
     * The count includes entries that may have expired; call removeInvalidAd first for the number
     * of usable ads.
     */
    public synchronized int getSize(String adType) {
        List<CacheAd> list = cacheMap.get(adType);
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Returns how many expired entries were removed, 0 when the type has no list.
     */
    public synchronized int removeInvalidAd(String adType) {

        int count = 0;
        List<CacheAd> list = cacheMap.get(adType);
        if (list == null) {
            return count;
        }

        Iterator<CacheAd> iterator = list.iterator();
        while (iterator.hasNext()) {
            CacheAd cacheAd = iterator.next();
            if (!cacheAd.isValid()) {
                iterator.remove();
                count = count + 1;
            }
        }
        return count;
    }
}
