/*
 * Keeps the ad cache for one interaction placement topped up in the background, with one shared
 * instance per placement type. startAutoCacheAd stores the activity and starts a Handler loop.
 * Every 60 seconds the loop drops invalid cached ads, rereads the placement's network config and
 * asks a CacheInteractionAgent to load from one network, unless the cache already holds that
 * network's cacheCount ads. A loaded ad goes into CacheManager through onAdLoaded. A failed load
 * retries with the next network from the same list, which is shared with the timer run through
 * networkList and defaultIndex.
 */
package com.bridador.sdk.a.ads.interaction.cache;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.bridador.sdk.a.ads.cache.CacheManager;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.interaction.agent.CacheInteractionAgent;
import com.bridador.sdk.a.ads.interaction.agent.InteractionAgent;
import com.bridador.sdk.a.ads.interaction.data.InteractionAdData;
import com.bridador.sdk.core.util.log.Logger;

import java.util.List;

import org.json.JSONObject;

public class InteractionCacheManager implements InteractionAgent.AgentLoadListener {
    private static final String TAG = "InteractionCacheManager";
    private CacheInteractionAgent cacheInteractionAgent;
    private int defaultIndex;
    private Activity activity;
    private Application application;
    private static InteractionCacheManager interactionCacheManager;
    private static InteractionCacheManager interaction2CacheManager;
    /**
     * Rebuilt on each timer run, and each pick removes its network, so a retry after a failure
     * only uses networks not yet tried in that run.
     */
    private List<Network> networkList;
    private final String adPlacementType;

    private static final int HANDLER_DELAY_TIME = 60 * 1000;

    private Handler handler;
    private Runnable requestAdRunnable = new Runnable() {

        @Override
        public void run() {
            // Pruning comes first so the size check in loadAd counts only ads that are still
            // valid.
            int removeInvalidCount = CacheManager.getInstance().removeInvalidAd(adPlacementType);
            Logger.i(TAG, "check ad invalid count:" + removeInvalidCount);
            if (application == null) {
                return;
            }
            // Made again after each start, so it holds the activity passed to the latest start.
            if (cacheInteractionAgent == null) {
                cacheInteractionAgent = new CacheInteractionAgent(adPlacementType, activity, InteractionCacheManager.this);
            }
            loadAd();
            // Clearing all callbacks before reposting leaves one pending run, even though
            // startAutoCacheAd posts again after calling run directly.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this, HANDLER_DELAY_TIME);
        }
    };

    /**
     * Handler() binds to the calling thread's Looper, so the first getInstance for a placement
     * must run on a thread that has one.
     */
    private InteractionCacheManager(String adPlacementType) {
        this.adPlacementType = adPlacementType;
        handler = new Handler();
    }

    /**
     * "interaction" and "interaction2" each get their own lazily created instance; any other type
     * throws IllegalArgumentException.
     */
    public static InteractionCacheManager getInstance(String adPlacementType) {
        if ("interaction".equals(adPlacementType)) {
            if (interactionCacheManager == null) {
                synchronized (InteractionCacheManager.class) {
                    if (interactionCacheManager == null) {
                        interactionCacheManager = new InteractionCacheManager(adPlacementType);
                    }
                }
            }
            return interactionCacheManager;
        }
        if ("interaction2".equals(adPlacementType)) {
            if (interaction2CacheManager == null) {
                synchronized (InteractionCacheManager.class) {
                    if (interaction2CacheManager == null) {
                        interaction2CacheManager = new InteractionCacheManager(adPlacementType);
                    }
                }
            }
            return interaction2CacheManager;
        }
        throw new IllegalArgumentException("adPlacementType is error");
    }

    /**
     * The run below rebuilds the agent for this activity, loads at once and reschedules itself.
     */
    public void startAutoCacheAd(final Activity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
        cacheInteractionAgent = null;
        handler.removeCallbacksAndMessages(null);
        requestAdRunnable.run();
        handler.postDelayed(requestAdRunnable, HANDLER_DELAY_TIME);
    }

    /**
     * Forces an immediate run, which also restarts the 60-second timer; until startAutoCacheAd has
     * set the application it only logs.
     */
    public void checkCache() {
        if (application == null) {
            Logger.i(TAG, "application is null");
            return;
        }
        requestAdRunnable.run();
    }

    /**
     * getNetworkList dereferences the agent, so the null check has to come first. Example:
     * cacheCount 2 with 2 ads cached stops here, but with 1 cached another load starts.
     */
    private void loadAd() {
        if (cacheInteractionAgent == null) {
            return;
        }
        networkList = getNetworkList();
        if (networkList == null || networkList.size() == 0) {
            return;
        }
        Network validNetwork = getValidNetwork();
        if (validNetwork == null) {
            return;
        }
        if (validNetwork.cacheCount <= CacheManager.getInstance().getSize(adPlacementType)) {
            Logger.e(TAG, "start cache interaction ad but count is max" + validNetwork.cacheCount + "==" + CacheManager.getInstance().getSize(adPlacementType));
            return;
        }
        Logger.i(TAG, "start cache interaction ad");
        cacheInteractionAgent.loadAd(validNetwork);
    }

    /**
     * Runs after a failed load and takes the next network left over from earlier picks, without
     * rereading config or checking cache size.
     */
    private void placeholderAd() {
        Logger.i(TAG, "start placeholder interaction ad");
        Network validNetwork = getValidNetwork();
        if (validNetwork == null) {
            return;
        }
        if (cacheInteractionAgent == null) {
            return;
        }
        cacheInteractionAgent.loadAd(validNetwork);
    }

    @Override
    public void onAdRequest() {

    }

    @Override
    public void onAdLoaded(InteractionAdData adData, String reqMode, String isCache) {
        CacheManager.getInstance().pushToCache(adPlacementType, adData);
    }

    @Override
    public void onAdFailed(String errorMsg) {
        // 加载失败，进行占位加载
        placeholderAd();
    }

    /**
     * An index outside 0..size falls back to 0, and removing the pick means repeated calls move
     * down the list until none is returned.
     */
    private Network getValidNetwork() {
        if (networkList == null || networkList.isEmpty()) {
            return null;
        }
        if (defaultIndex < 0 || defaultIndex > networkList.size()) {
            defaultIndex = 0;
        }
        Network network = AdNetworkUtils.getValidNetWork(networkList, defaultIndex);
        if (network == null) {
            return null;
        }
        networkList.remove(network);
        return network;
    }

    /**
     * Also overwrites defaultIndex; with no config for the placement it returns null, and loadAd
     * then does nothing.
     */
    private List<Network> getNetworkList() {
        JSONObject adJSONObject = AdNetworkUtils.getAdJSONObject(application, adPlacementType);
        if (adJSONObject == null) {
            return null;
        }
        defaultIndex = AdNetworkUtils.getAdIndex(adJSONObject);
        return AdNetworkUtils.getNetworkList(adJSONObject, cacheInteractionAgent.getValidNetworkType());
    }

}
