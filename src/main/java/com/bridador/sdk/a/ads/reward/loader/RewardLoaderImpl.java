/*
 * Drives one rewarded-ad request at a time for the "reward" placement. loadAd replaces any
 * previous RewardAgent, builds the candidate networks from config and asks the agent to load the
 * first weighted pick. Each agent failure calls placeholderAd, which tries the next remaining
 * network until none are left. A loaded ad is reported to the RewardAdListener and shown right
 * away, and the show callbacks are forwarded to that same listener. Analytics events mark the
 * request and each error path.
 */
package com.bridador.sdk.a.ads.reward.loader;

import android.app.Activity;

import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.common.AdManager;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.reward.RewardLoader;
import com.bridador.sdk.a.ads.reward.agent.RewardAgent;
import com.bridador.sdk.a.ads.reward.cache.RewardCacheManager;
import com.bridador.sdk.a.ads.reward.data.RewardAdData;
import com.bridador.sdk.core.util.sp.SPUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads one rewarded ad per request and shows it as soon as it loads, falling back to the next
 * network on failure. An earned reward unlocks RewardAdUnlockTime minutes of reward-free time.
 */
public class RewardLoaderImpl implements RewardLoader, RewardAgent.AgentLoadListener, RewardAgent.AgentShowListener {
    private static final String TAG = "RewardLoaderImpl";
    private static final String AD_PLACEMENT_TYPE = "reward";
    /**
     * SPUtil key holding the epoch milliseconds of the last earned reward; onUserEarnedReward
     * writes it and isRewardFreeTime reads it.
     */
    private static final String REWARD_LAST_EARNED_TIME = "reward_ad_last_earned_time";

    private List<Network> networkList;
    private Activity activity;
    private int defaultIndex = 0;
    private RewardAgent rewardAgent;
    private RewardAdListener rewardAdListener;
    /**
     * Set when a load starts, and cleared when an ad loads or every network has failed.
     */
    private boolean isLoading = false;

    public RewardLoaderImpl(Activity activity, RewardAdListener listener) {
        this.activity = activity;
        this.rewardAdListener = listener;
    }

    @Override
    public void loadAdRealTime() {
        // The number is the loadMode passed to RewardAgent: 1 real time, 2 cache first, 3 cache only.
        loadAd(1);
    }

    @Override
    public void loadAdOnlyCache() {
        loadAd(3);
    }

    @Override
    public void loadAd() {
        // Uses cache-first mode (2) when AdManager's reward cache setting is 1, otherwise real
        // time (1).
        loadAd(AdManager.getInstance().getRewardCache() == 1 ? 2 : 1);
    }

    private void loadAd(int loadMode) {
        // Each load drops the previous agent, so only the agent built below for this load's mode
        // stays active.
        if (rewardAgent != null) {
            rewardAgent.destroy();
        }
        // Runs after the old agent is destroyed. A dead activity therefore ends the previous load
        // too, and reports only an analytics error, not a listener callback.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()) {
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Reward", "e2", "params error");
            return;
        }
        // The agent must exist before getNetworkList, which asks it for the supported network
        // types.
        rewardAgent = new RewardAgent(activity, this, loadMode);
        networkList = getNetworkList();
        Network validNetwork = getValidNetwork();
        // With nothing to try, the listener hears the failure at once and isLoading stays false.
        if (validNetwork == null) {
            if (rewardAdListener != null) {
                rewardAdListener.onAdFailed("network is null");
            }
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Reward", "e3", "network error");
            return;
        }
        isLoading = true;
        AnalyticsCommonUtils.INSTANCE.bAdReq(activity, "Reward");
        rewardAgent.loadAd(validNetwork);
    }

    @Override
    public void placeholderAd(String errorMsg) {
        Network validNetwork = getValidNetwork();
        // Either every network has been tried or destroy already cleared the agent; both cases end
        // the request as failed.
        if (validNetwork == null || rewardAgent == null) {
            isLoading = false;
            if (rewardAdListener != null) {
                rewardAdListener.onAdFailed(errorMsg);
            }
            // All networks failed, so the cache manager is asked to refill its cache.
            RewardCacheManager.getInstance().checkCache();
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Reward", "e3", "placeholder network error");
            return;
        }
        rewardAgent.loadAd(validNetwork);
    }

    /**
     * False while a load is under way, true once it has loaded or failed.
     */
    @Override
    public boolean isLoadingFinish() {
        return !isLoading;
    }

    /**
     * True while less than RewardAdUnlockTime minutes have passed since the last earned reward.
     */
    @Override
    public boolean isRewardFreeTime(Activity activity) {
        // Defaults to 0, meaning no reward has been earned yet, which never counts as free time.
        long lastEarnedTime = (Long) SPUtil.getParam(activity, REWARD_LAST_EARNED_TIME, 0L);
        if (lastEarnedTime <= 0) {
            return false;
        }
        // Counts whole minutes, truncated: a reward earned 90 s ago gives 1, so an unlock time of
        // 2 returns true.
        return (System.currentTimeMillis() - lastEarnedTime) / (1000 * 60) < AdManager.getInstance().getRewardAdUnlockTime();
    }

    @Override
    public void onAdRequest() {
        if (rewardAdListener != null) {
            rewardAdListener.onAdRequest();
        }
    }

    @Override
    public void onAdLoaded(RewardAdData adData, String reqMode, String isCache) {
        isLoading = false;
        if (rewardAdListener != null) {
            rewardAdListener.onAdLoaded();
        }
        if (rewardAgent != null) {
            // Passes this as the show listener, so impression, reward, click and close come back
            // through the methods below.
            rewardAgent.showAd(activity, adData, reqMode, isCache, this);
        }
    }

    @Override
    public void onAdImpl() {
        if (rewardAdListener != null) {
            rewardAdListener.onAdImpl();
        }
    }

    @Override
    public void onUserEarnedReward() {
        // The time is stored before the listener runs, so a listener calling isRewardFreeTime
        // already sees the new reward.
        SPUtil.setParam(activity, REWARD_LAST_EARNED_TIME, System.currentTimeMillis());
        if (rewardAdListener != null) {
            rewardAdListener.onUserEarnedReward();
        }
    }

    @Override
    public void onAdFailed(String errorMsg) {
        placeholderAd(errorMsg);
    }

    @Override
    public void onAdClick() {
        if (rewardAdListener != null) {
            rewardAdListener.onAdClick();
        }
    }

    @Override
    public void onClickClose() {
        if (rewardAdListener != null) {
            rewardAdListener.onAdClickClose();
        }
    }

    @Override
    public void destroy() {
        if (rewardAgent != null) {
            rewardAgent.destroy();
            rewardAgent = null;
        }
        // After this, loadAd stops at its activity check and the callbacks reach no listener.
        activity = null;
        rewardAdListener = null;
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
        JSONObject adJSONObject = AdNetworkUtils.getAdJSONObject(activity, AD_PLACEMENT_TYPE);
        if (adJSONObject == null) {
            return null;
        }
        defaultIndex = AdNetworkUtils.getAdIndex(adJSONObject);
        return AdNetworkUtils.getNetworkList(adJSONObject, rewardAgent.getValidNetworkType());
    }
}
