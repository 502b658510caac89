/*
 * Reward agent for cache loads. It turns the base RewardAgent's request, loaded and failed hooks
 * into cache analytics events and forwards each one to the agent listener. The base constructor
 * gets 1 as its third argument.
 */
package com.bridador.sdk.a.ads.reward.agent;

import android.app.Activity;

import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.reward.data.RewardAdData;

public class CacheRewardAgent extends RewardAgent {
    private static final String TAG = "CacheRewardAgent";

    public CacheRewardAgent(Activity activity, AgentLoadListener agentLoadListener) {
        super(activity, agentLoadListener, 1);
    }

    @Override
    public void tjReq(Network network, int reqCount, String reqMode) {
        // sdk 上报 bCacheReq
        AnalyticsCommonUtils.INSTANCE.bCacheReq(application, "Reward", network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdRequest();
        }
    }

    @Override
    public void tjLoaded(Network network, int reqCount, RewardAdData adData, String reqMode, String isCache) {
        // sdk 上报 bCacheSucc
        AnalyticsCommonUtils.INSTANCE.bCacheSucc("Reward", network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdLoaded(adData, reqMode, isCache);
        }
    }

    @Override
    public void tjFailed(Network network, int reqCount, String errorCode, String errorMsg, String reqMode, String isCache) {
        //sdk 上报 bCacheFailed
        AnalyticsCommonUtils.INSTANCE.bCacheFailed(application, "Reward", network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdFailed(errorMsg);
        }
    }
}
