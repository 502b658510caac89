/*
 * Loads and shows one interaction ad for an activity, with a network fallback chain and a stored
 * frequency gate. Each load builds a new InteractionAgent, reads the placement's network list and
 * picks a network. Unless the caller chose to ignore the gate, needShowInteraction must allow the
 * load. A loaded ad is shown at once through the same agent. A failed load tries the next network,
 * and once none is left the listener hears of the failure and the placement's
 * InteractionCacheManager is asked to refill.
 */
package com.bridador.sdk.a.ads.interaction.loader;

import android.app.Activity;

import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.interaction.InteractionLoader;
import com.bridador.sdk.a.ads.interaction.agent.InteractionAgent;
import com.bridador.sdk.a.ads.interaction.cache.InteractionCacheManager;
import com.bridador.sdk.a.ads.interaction.data.InteractionAdData;
import com.bridador.sdk.core.util.log.Logger;
import com.bridador.sdk.core.util.sp.SPUtil;

import java.util.List;

import org.json.JSONObject;

public class InteractionLoaderImpl implements InteractionLoader, InteractionAgent.AgentLoadListener, InteractionAgent.AgentShowListener {
    private static final String TAG = "InteractionLoaderImpl";

    /**
     * Neither key includes adPlacementType, so interaction and interaction2 loaders share one
     * count and one last-impression time in SPUtil storage.
     */
    private static final String INTERACTION_LOAD_COUNT = "interaction_play_count";
    private static final String INTERACTION_LAST_IMP_TIME = "interaction_ad_last_imp_count";

    private List<Network> networkList;
    private Activity activity;
    private int defaultIndex = 0;
    private InteractionAgent interactionAgent;
    private InteractionAdListener interactionAdListener;
    private final String adPlacementType;

    /**
     * Accepts only the two types that InteractionCacheManager.getInstance supports.
     */
    public InteractionLoaderImpl(Activity activity, InteractionAdListener listener ,String adPlacementType) {
        if (!"interaction".equals(adPlacementType) && !"interaction2".equals(adPlacementType)) {
            throw new RuntimeException("only support interaction and interaction2");
        }
        this.activity = activity;
        this.adPlacementType = adPlacementType;
        this.interactionAdListener = listener;
    }


    @Override
    public void loadAdRealTime() {
        loadAd(1,false);
    }

    @Override
    public void loadAdOnlyCache() {
        loadAd(3,false);
    }

    @Override
    public void loadAd() {

        loadAd(2,false);
    }

    @Override
    public void loadIgnoreInterval() {
        loadAd(3,true);
    }

    @Override
    public void loadRealTimeInterval() {
        loadAd(1,true);
    }

    /**
     * The old agent is destroyed on every call, even if the activity check then fails, and after
     * destroy() activity is null, so every later call ends at the e2 report. loadTimeType goes
     * unchanged to the new agent, and isIgnore only decides whether needShowInteraction runs. The
     * agent has to exist before getNetworkList, which asks it for valid network types.
     */
    private void loadAd(int loadTimeType, boolean isIgnore) {
        if (interactionAgent != null) {
            interactionAgent.destroy();
        }
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()) {
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Interaction", "e2", "params error");
            return;
        }
        interactionAgent = new InteractionAgent(adPlacementType, activity, this,loadTimeType);
        networkList = getNetworkList();
        Network validNetwork = getValidNetwork();
        if (validNetwork == null) {
            if (interactionAdListener != null) {
                interactionAdListener.onAdloadFailed("network is null");
            }
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Interaction",
                    "e3", "network error");
            return;
        }
        // needShowInteraction also writes the stored count, so a denied call still counts toward
        // the interval.
        if (!isIgnore && !needShowInteraction(validNetwork.interval, validNetwork.intervalMinutes)) {
            // 控制频率不成功，不进行插屏广告展示
            if (interactionAdListener != null) {
                interactionAdListener.onAdloadFailed("interval not enough");
            }
            return;
        }

        AnalyticsCommonUtils.INSTANCE.bAdReq(activity, "Interaction");
        interactionAgent.loadAd(validNetwork);
    }

    /**
     * Uses whatever is left in networkList from the last loadAd. When nothing is left, it reports
     * the original error and triggers an immediate cache run.
     */
    @Override
    public void placeholderAd(final  String errorMsg) {
        Network validNetwork = getValidNetwork();
        if (validNetwork == null) {
            if (interactionAdListener != null) {
                interactionAdListener.onAdloadFailed(errorMsg);
            }
            InteractionCacheManager.getInstance(adPlacementType).checkCache();
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Interaction",
                    "e3", "placeholder network error");
            return;
        }
        interactionAgent.loadAd(validNetwork);
    }

    @Override
    public void onAdRequest() {
        if (interactionAdListener != null) {
            interactionAdListener.onAdRequest();
        }
    }

    /**
     * Showing starts as soon as the listener hears of the load, with this object as the show
     * listener.
     */
    @Override
    public void onAdLoaded(InteractionAdData adData, String reqMode, String isCache) {
        if (interactionAdListener != null) {
            interactionAdListener.onAdLoaded();
        }
        if (interactionAgent != null) {
            interactionAgent.showAd(activity, adData, reqMode, isCache,this);
        }
    }

    @Override
    public void onAdImpl() {
        // 插屏广告累计次数控制，以及上次展示时间
        setLastImpTime();
        // Setting the count to 1 restarts the gate: with interval 2, the next two loads still need
        // the time check and the third passes on count. onAdFailed sets it the same way.
        updateLoadedCount(1);
        if (interactionAdListener != null) {
            interactionAdListener.onAdImpl();
        }
    }

    @Override
    public void onAdFailed(String errorMsg) {
        updateLoadedCount(1);
        placeholderAd(errorMsg);
    }

    @Override
    public void onAdClick() {
        if (interactionAdListener != null) {
            interactionAdListener.onAdClick();
        }
    }

    @Override
    public void onClickClose() {
        if (interactionAdListener != null) {
            interactionAdListener.onAdClickClose();
        }
    }

    /**
     * Afterwards, callbacks skip the null listener.
     */
    @Override
    public void destroy() {
        if (interactionAgent != null) {
            interactionAgent.destroy();
            interactionAgent = null;
        }
        activity = null;
        interactionAdListener = null;
    }

    /**
     * Uses the same picking rule as InteractionCacheManager: removing the pick makes placeholderAd
     * try a different network next.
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
     * If the stored count exceeds interval, the load is allowed and the count stays as it is until
     * an impression or failure sets it to 1. Otherwise the count is increased and the load needs
     * more whole minutes than intervalMinutes since the last impression. Example: with
     * intervalMinutes 5, 5.9 minutes gives 5 by integer division and is denied, while 6 minutes
     * passes.
     */
    private boolean needShowInteraction(int interval, int intervalMinutes) {
        int loadCount = getLoadedCount();
        if (loadCount > interval) {
            return true;
        }
        updateLoadedCount(loadCount + 1);
        if (intervalMinutes <= 0) {
            Logger.e(TAG, "start loadInterActionAd error : interval->" + interval + " loadCount->" + loadCount + " intervalMinutes config = 0");
            return false;
        }
        // 判断当前时间距离上次展示时间是否满足广告插屏控制时间
        long currTime = System.currentTimeMillis();
        // With no impression stored, the default is now, so zero minutes have passed and only the
        // count path can allow a load.
        long lastImpTime = getLastImpTime();
        if ((currTime - lastImpTime) / (1000 * 60) > intervalMinutes) {
            return true;
        }
        Logger.e(TAG, "start loadInterActionAd error : interval->" + interval + " loadCount->" + loadCount + " lastImpTime->" + lastImpTime);
        return false;
    }

    /**
     * Uses the activity as context and overwrites defaultIndex; a null result makes
     * getValidNetwork report no network.
     */
    private List<Network> getNetworkList() {
        JSONObject adJSONObject = AdNetworkUtils.getAdJSONObject(activity, adPlacementType);
        if (adJSONObject == null) {
            return null;
        }
        defaultIndex = AdNetworkUtils.getAdIndex(adJSONObject);
        return AdNetworkUtils.getNetworkList(adJSONObject, interactionAgent.getValidNetworkType());
    }

    private int getLoadedCount() {
        return (int) SPUtil.getParam(activity, INTERACTION_LOAD_COUNT, 0);
    }

    protected void updateLoadedCount(int count) {
        SPUtil.setParam(activity, INTERACTION_LOAD_COUNT, count);
    }

    protected void setLastImpTime() {
        SPUtil.setParam(activity, INTERACTION_LAST_IMP_TIME, System.currentTimeMillis());
    }

    private long getLastImpTime() {
        return (long) SPUtil.getParam(activity, INTERACTION_LAST_IMP_TIME, System.currentTimeMillis());
    }
}
