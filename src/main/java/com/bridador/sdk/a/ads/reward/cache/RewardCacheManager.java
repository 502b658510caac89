/*
 * Singleton that keeps the "reward" entries of CacheManager filled. startAutoCacheAd records the
 * activity and runs requestAdRunnable. That runnable purges expired cached ads, makes sure a
 * CacheRewardAgent exists, starts one load and reschedules itself. checkCache reruns it on demand,
 * but only after a start. loadAd rebuilds the network list from config and loads only while the
 * cache is below the chosen network's cacheCount. The agent reports back through the listener
 * methods here: a loaded ad is pushed into CacheManager, and a failure tries the next network left
 * in the list.
 */
package com.bridador.sdk.a.ads.reward.cache;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bridador.sdk.a.ads.cache.CacheManager;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.reward.agent.CacheRewardAgent;
import com.bridador.sdk.a.ads.reward.agent.RewardAgent;
import com.bridador.sdk.a.ads.reward.data.RewardAdData;
import com.bridador.sdk.core.util.log.Logger;

import org.json.JSONObject;

import java.util.List;

/**
 * Keeps the shared cache of rewarded ads ("reward") topped up. A refresh runs at once on start and
 * then every 60 s, and a failed load falls through to the next configured network.
 */
public class RewardCacheManager implements RewardAgent.AgentLoadListener {
    private static final String TAG = "RewardCacheManager";
    private static final String AD_PLACEMENT_TYPE = "reward";
    private static final int HANDLER_DELAY_TIME = 60 * 1000;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile RewardCacheManager rewardCacheManager;

    /**
     * Built lazily by requestAdRunnable and reset to null by startAutoCacheAd, so each start gets
     * an agent bound to the newly given activity.
     */
    private CacheRewardAgent cacheRewardAgent;
    /**
     * Index read from the placement config on each refresh and passed to
     * AdNetworkUtils.fetchNetwork for the weighted pick.
     */
    private int defaultIndex;
    private Activity activity;
    private Application application;
    /**
     * Candidate networks for the current refresh; getValidNetwork removes each one it hands out,
     * so fallbacks never retry a network.
     */
    private List<Network> networkList;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable requestAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Expired entries go first, so the size check in loadAd counts only ads that are still
            // usable.
            int removeInvalidCount = CacheManager.getInstance().removeInvalidAd(AD_PLACEMENT_TYPE);
            Logger.i(TAG, "check ad invalid count:" + removeInvalidCount);
            // Null until startAutoCacheAd has run, so checkCache does nothing before then.
            if (application == null) {
                return;
            }
            if (cacheRewardAgent == null) {
                cacheRewardAgent = new CacheRewardAgent(activity, RewardCacheManager.this);
            }
            loadAd();
            // Clearing before reposting keeps at most one refresh pending, even when checkCache
            // runs the runnable directly between scheduled runs.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this, HANDLER_DELAY_TIME);
        }
    };

    private RewardCacheManager() {
    }

    public static RewardCacheManager getInstance() {
        if (rewardCacheManager == null) {
            synchronized (RewardCacheManager.class) {
                if (rewardCacheManager == null) {
                    rewardCacheManager = new RewardCacheManager();
                }
            }
        }
        return rewardCacheManager;
    }

    public void startAutoCacheAd(final Activity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
        cacheRewardAgent = null;
        // Drops any refresh still pending from an earlier start, so the direct run below is not
        // followed by a duplicate.
        handler.removeCallbacksAndMessages(null);
        requestAdRunnable.run();
    }

    public void checkCache() {
        if (application == null) {
            Logger.i(TAG, "application is null");
            return;
        }
        requestAdRunnable.run();
    }

    private void loadAd() {
        networkList = getNetworkList();
        if (networkList == null || networkList.isEmpty()) {
            return;
        }
        Network validNetwork = getValidNetwork();
        if (validNetwork == null) {
            return;
        }
        // Loads only while the cache holds fewer ads than cacheCount: with cacheCount 2 and 2
        // valid ads cached, nothing loads until the cache shrinks.
        if (validNetwork.cacheCount <= CacheManager.getInstance().getSize(AD_PLACEMENT_TYPE)) {
            Logger.e(TAG, "start cache reward ad but count is max" + validNetwork.cacheCount);
            return;
        }
        Logger.i(TAG, "start cache reward ad");
        cacheRewardAgent.loadAd(validNetwork);
    }

    /**
     * Fallback after a failed load. It takes the next network from the same list without repeating
     * the cache-size check, and stops once the list is used up.
     */
    private void placeholderAd() {
        Network validNetwork = getValidNetwork();
        if (validNetwork == null || cacheRewardAgent == null) {
            return;
        }
        cacheRewardAgent.loadAd(validNetwork);
    }

    @Override
    public void onAdRequest() {

    }

    @Override
    public void onAdLoaded(RewardAdData adData, String reqMode, String isCache) {
        CacheManager.getInstance().pushToCache(AD_PLACEMENT_TYPE, adData);
    }

    @Override
    public void onAdFailed(String msg) {
        placeholderAd();
    }

    /**
     * Picks a network by weight and takes it out of the list, so each fallback tries another one.
     */
    private Network getValidNetwork() {
        Network network = AdNetworkUtils.fetchNetwork(defaultIndex, networkList);
        if (network != null) {
            networkList.remove(network);
        }
        return network;
    }

    private List<Network> getNetworkList() {
        JSONObject adJSONObject = AdNetworkUtils.getAdJSONObject(application, AD_PLACEMENT_TYPE);
        if (adJSONObject == null) {
            return null;
        }
        defaultIndex = AdNetworkUtils.getAdIndex(adJSONObject);
        // Needs cacheRewardAgent to be non-null, which requestAdRunnable guarantees before it
        // calls loadAd.
        return AdNetworkUtils.getNetworkList(adJSONObject, cacheRewardAgent.getValidNetworkType());
    }
}
