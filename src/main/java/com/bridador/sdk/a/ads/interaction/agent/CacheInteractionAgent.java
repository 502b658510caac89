/*
 * Variant of InteractionAgent whose constructor always passes load mode 1. It overrides the
 * request, loaded and failed reports so they record cache-side analytics events instead of
 * placement events. Each event is still forwarded to the load listener when one is set.
 */
package com.bridador.sdk.a.ads.interaction.agent;

import android.app.Activity;

import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.interaction.data.InteractionAdData;

public class CacheInteractionAgent extends InteractionAgent {
    private static final String TAG = "CacheInteractionAgent";

    public CacheInteractionAgent(String adPlacementType, Activity activity, AgentLoadListener agentLoadListener) {
        // Mode 1 is neither 2 nor 3, so the base loadAd skips reading the cache and always calls
        // requestLoadAd for a network load.
        super(adPlacementType, activity, agentLoadListener, 1);
    }

    @Override
    public void tjReq(Network network, int reqCount, String reqMode) {
        AnalyticsCommonUtils.INSTANCE.bCacheReq(application, "Interaction", network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdRequest();
        }
    }

    @Override
    public void tjLoaded(Network network, int reqCount, InteractionAdData interactionAdData, String reqMode, String isCache) {
        AnalyticsCommonUtils.INSTANCE.bCacheSucc("Interaction", network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdLoaded(interactionAdData, reqMode, isCache);
        }
    }

    @Override
    public void tjFailed(Network network, int reqCount, String errorCode, String msg, String reqMode, String isCache) {
        // showAd also routes show failures through tjFailed, so on this agent they are recorded as
        // cache failures too.
        AnalyticsCommonUtils.INSTANCE.bCacheFailed(application, "Interaction", network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdFailed(msg);
        }
    }
}
