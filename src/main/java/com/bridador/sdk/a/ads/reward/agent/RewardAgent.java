/*
 * Loads and shows AdMob rewarded ads, and reports each request, load, failure, impression and
 * click to analytics and to the listeners. loadAd either serves a valid cached ad (load modes 2
 * and 3) or starts a network load through requestLoadAd and loadGoogleAd. A Google load with a
 * positive tmo also posts a delayed main-looper message whose handler feeds a TIME_OUT error into
 * that load's own failure callback, and a flag inside the callback drops anything that arrives
 * after the first failure. showAd attaches revenue, full-screen and reward listeners to a loaded
 * RewardedAd before showing it. destroy clears the references and pending messages, after which
 * tjLoaded returns early because application is null.
 */
package com.bridador.sdk.a.ads.reward.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bridador.sdk.a.ads.BTAdsSdk;
import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil;
import com.bridador.sdk.a.ads.base.IAgent;
import com.bridador.sdk.a.ads.cache.CacheAd;
import com.bridador.sdk.a.ads.cache.CacheManager;
import com.bridador.sdk.a.ads.common.AdsErrorCode;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;
import com.bridador.sdk.a.ads.reward.cache.RewardCacheManager;
import com.bridador.sdk.a.ads.reward.data.RewardAdData;
import com.bridador.sdk.core.CoreSdk;
import com.bridador.sdk.core.util.log.Logger;
import com.bridador.sdk.core.util.sp.SPUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 激励广告的请求代理
 */
public class RewardAgent implements IAgent {

    private static final String TAG = "RewardAgent";

    /**
     * The what value of the load timeout message; removeMessages uses it to cancel the timer once
     * a load finishes.
     */
    private static final int REWARD_TIME_OUT_MSG_WHAT_GOOGLE = 99;

    /**
     * Passed to RewardedAd.load as its context; destroy sets it to null.
     */
    protected Activity activity;

    /**
     * Passed to the request and error analytics calls; tjLoaded checks it against null so that
     * nothing is reported after destroy.
     */
    protected Application application;

    /**
     * Receives request, loaded and failed events; showAd also sends show failures and unsupported
     * network types here.
     */
    protected AgentLoadListener agentLoadListener;

    /**
     * Notified by tjImp and tjClick; this is separate from the listener that showAd receives as a
     * parameter.
     */
    protected AgentShowListener agentShowListener;

    /**
     * Filled once by the constructor and holds only NetworkGoogle.
     */
    private List<NetworkType> validNetworkTypes;

    /**
     * The network of the current request, replaced by the cached ad's network when loadAd serves
     * an ad from the cache.
     */
    private Network network;

    // 请求次数
    private int reqCount = 0;
    /**
     * Set when a network load starts or a cached ad is served; onAdImpression subtracts it from
     * the current time to get the request time.
     */
    private long startTime;

    /**
     * Mode 2 tries the cache first and then the network, mode 3 uses only the cache, and any other
     * value goes straight to the network.
     */
    private int loadMode = 0;

    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread; it handles only the
     * timeout message, whose obj is the load callback to fail.
     */
    private final Handler rewardAgentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            try {
                Object object = msg.obj;
                switch (msg.what) {
                    case REWARD_TIME_OUT_MSG_WHAT_GOOGLE:
                        Logger.e(TAG, "reward time out handle msg ~~~");
                        if (object instanceof RewardedAdLoadCallback) {
                            // The callback cannot tell a timeout from a real load error, so its
                            // isFailed flag also makes a late result from the library a no-op.
                            LoadAdError loadAdError = new LoadAdError(AdsErrorCode.TIME_OUT.getErrorCode(), AdsErrorCode.TIME_OUT.getMessage(), "",
                                    new AdError(AdsErrorCode.TIME_OUT.getErrorCode(), AdsErrorCode.TIME_OUT.getMessage(), ""), null);
                            ((RewardedAdLoadCallback) object).onAdFailedToLoad(loadAdError);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "reward time out handler error " + e.toString());
            }
        }
    };

    /**
     * 构造函数，标明支持的广告源类型
     */
    public RewardAgent(Activity activity, AgentLoadListener agentLoadListener, int loadMode) {
        // The activity must be non-null, because its application is read here.
        this.application = activity.getApplication();
        this.activity = activity;
        this.agentLoadListener = agentLoadListener;
        this.loadMode = loadMode;
        settingValidNetworkTypes();
    }

    private void settingValidNetworkTypes() {
        validNetworkTypes = new ArrayList<>();
        validNetworkTypes.add(NetworkType.NetworkGoogle);
    }

    @Override
    public List<NetworkType> getValidNetworkType() {
        return this.validNetworkTypes;
    }

    /**
     * Each call increments reqCount and passes it to the report methods, even when the ad is
     * served from the cache.
     */
    @Override
    public void loadAd(@NonNull Network network) {
        reqCount++;
        this.network = network;
        // For example, with mode 3 and an empty cache, a request and a "no cache ad" failure are
        // reported with mode "m1" and no network load starts.
        if (loadMode == 2 || loadMode == 3) {
            RewardAdData adData = getCacheAdData();
            if (adData != null) {
                // The agent's current network becomes the cached ad's network, and the events
                // below report it. The request time of the impression is counted from here.
                startTime = System.currentTimeMillis();
                this.network = adData.getNetwork();
                tjReq(this.network, reqCount, "m2");
                tjLoaded(this.network, reqCount, adData, "m2", "c1");
                // Runs only after a cached ad has been taken.
                RewardCacheManager.getInstance().checkCache();
                return;
            }
            if (loadMode == 3) {
                tjReq(network, reqCount, "m1");
                tjFailed(network, reqCount, "no cache ad", "no cache ad", "m1", "c1");
                return;
            }
        }
        // false marks the loaded ad as not preloaded in its RewardAdData.
        requestLoadAd(false);
    }

    /**
     * Only Google networks load; any other type fails straight to the load listener, with no
     * analytics event.
     */
    private void requestLoadAd(boolean isPreLoad) {
        switch (network.networkType) {
            case NetworkGoogle:
                loadGoogleAd(isPreLoad);
                break;
            default:
                if (agentLoadListener != null) {
                    agentLoadListener.onAdFailed("not support network type");
                }
                break;
        }
    }

    /**
     * For a Google network, adData.getAdObj() must hold a RewardedAd. The callbacks below report
     * with the ad's own network, which is the local variable shadowing the field. reqMode is used
     * only in the show-failure report, while isCache tags every event.
     */
    public void showAd(Activity activity, RewardAdData adData, String reqMode, final String isCache, final AgentShowListener agentShowListener) {
        Network network = adData.getNetwork();
        switch (network.networkType) {
            case NetworkGoogle:
                RewardedAd rewardedAd = (RewardedAd) adData.getAdObj();
                rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle params = new Bundle();
                        // AdMob gives revenue in micros; for example, 15000 micros becomes 0.015
                        // USD.
                        double usdValue = adValue.getValueMicros() / 1000000.0;
                        params.putDouble("value", usdValue);
                        params.putString("currency", "USD");
                        int precisionType = adValue.getPrecisionType();
                        String result;
                        // Turns the precision constant into a readable label, and unknown values
                        // become "Invalid".
                        switch (precisionType) {
                            case AdValue.PrecisionType.ESTIMATED:
                                result = "ESTIMATED";
                                break;
                            case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                                result = "PUBLISHER_PROVIDED";
                                break;
                            case AdValue.PrecisionType.PRECISE:
                                result = "PRECISE";
                                break;
                            case AdValue.PrecisionType.UNKNOWN:
                                result = "UNKNOWN";
                                break;
                            default:
                                result = "Invalid";
                                break;
                        }
                        params.putString("precisionType", result);
                        AnalyticsUtil.getInstance().googleEvent("Ad_Impression_Revenue", params);

                        // Accumulate revenue until it reaches 0.01, then report it and reset
                        float totalRevenue = (float) ((Float) SPUtil.getParam(CoreSdk.application, "TaichiTroasRewardCache", 0f) + usdValue);
                        // For example, a stored 0.004 plus 0.007 gives 0.011, which is reported
                        // and resets the store to 0, while 0.003 plus 0.004 gives 0.007, which is
                        // saved for the next impression.
                        if (totalRevenue >= 0.01) {
                            Bundle totalParams = new Bundle();
                            totalParams.putDouble("value", totalRevenue);
                            totalParams.putString("currency", "USD");
                            AnalyticsUtil.getInstance().googleEvent("Total_Ads_Revenue_001", totalParams);
                            SPUtil.setParam(CoreSdk.application, "TaichiTroasRewardCache", 0f);
                        } else {
                            SPUtil.setParam(CoreSdk.application, "TaichiTroasRewardCache", totalRevenue);
                        }
                    }
                });
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // tjClick also notifies the agentShowListener field, so the passed
                        // listener and the field are both told.
                        tjClick(network, reqCount, isCache);
                        if (agentShowListener != null) {
                            agentShowListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        if (agentShowListener != null) {
                            agentShowListener.onClickClose();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // A show failure is reported through the load listener and tagged with the
                        // request mode and cache flag of the show call; the show listener is told too.
                        tjFailed(network, reqCount, adError.getCode() + "", adError.getMessage(), reqMode, isCache);
                        if (agentShowListener != null) {
                            agentShowListener.onAdFailed(adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // startTime is set when a network load starts or a cached ad is served.
                        long millis = System.currentTimeMillis() - startTime;
                        // The elapsed milliseconds are turned into the request-time value that
                        // tjImp reports.
                        tjImp(network, reqCount, isCache, AnalyticsCommonUtils.INSTANCE.getTimeDiff(millis));
                        if (agentShowListener != null) {
                            agentShowListener.onAdImpl();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                });
                // The reward listener is separate from the content callback; onUserEarnedReward
                // reaches the caller only through this path.
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        if (agentShowListener != null) {
                            agentShowListener.onUserEarnedReward();
                        }
                    }
                });
                break;
            default:
                // The unsupported-type failure goes to the load listener, not to the show
                // listener.
                if (agentLoadListener != null) {
                    agentLoadListener.onAdFailed("reward type not support");
                }
                break;
        }
    }

    /**
     * tmo is in units of 100 ms; for example, tmo 50 gives a 5000 ms HTTP timeout and a 5000 ms
     * fallback timer, and tmo 0 or less sets neither.
     */
    private void loadGoogleAd(boolean isPreLoad) {
        int tmo = network.tmo;
        startTime = System.currentTimeMillis();
        Bundle extras = BTAdsSdk.createMaxAdContentRatingExtras();
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
        BTAdsSdk.addKwaiExtras(adRequestBuilder, network);
        if (tmo > 0) {
            adRequestBuilder.setHttpTimeoutMillis(tmo * 100);
        }
        AdRequest adRequest = adRequestBuilder.build();
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {

            // Set on failure or time out so that a late load is ignored
            private boolean isFailed = false;

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // A load that arrives after a timeout or failure is dropped without telling the
                // listener.
                if (isFailed) {
                    Logger.d(TAG, "rewardAd load time out");
                    return;
                }
                // Cancels the pending timeout so that it cannot fail a load that has already
                // succeeded.
                rewardAgentHandler.removeMessages(REWARD_TIME_OUT_MSG_WHAT_GOOGLE);
                RewardAdData adData = new RewardAdData(network, System.currentTimeMillis(), rewardedAd, isPreLoad);
                tjLoaded(network, reqCount, adData, "m0", "c0");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The timeout handler calls this method too, so this flag is also what blocks a
                // load, or the library's own failure, that arrives after the timeout.
                if (isFailed) {
                    return;
                }
                // The flag is set before reporting, so a second failure, or the timeout message
                // that follows, is ignored.
                isFailed = true;
                rewardAgentHandler.removeMessages(REWARD_TIME_OUT_MSG_WHAT_GOOGLE);
                tjFailed(network, reqCount, loadAdError.getCode() + "", loadAdError.getMessage(), "m0", "c0");
            }
        };
        // The load starts before the timer is armed; the timer then fails this callback if no
        // result comes back in time.
        RewardedAd.load(activity, network.placementId, adRequest, rewardedAdLoadCallback);
        if (tmo > 0) {
            Message rewardMessage = new Message();
            rewardMessage.what = REWARD_TIME_OUT_MSG_WHAT_GOOGLE;
            rewardMessage.obj = rewardedAdLoadCallback;
            // Clears any timer left by an earlier load, so only the newest request can time out.
            rewardAgentHandler.removeCallbacksAndMessages(null);
            rewardAgentHandler.sendMessageDelayed(rewardMessage, tmo * 100L);
            Logger.e(TAG, "bayes start time out : " + tmo);
        }
        // The request is reported after the load has been started, always with mode "m0".
        tjReq(network, reqCount, "m0");
    }

    @Override
    public void tjReq(@NonNull Network network, int reqCount, String reqMode) {
        AnalyticsCommonUtils.INSTANCE.bPlaceReq(application, "Reward", reqMode, network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdRequest();
        }
    }

    @Override
    public final void tjLoaded(Network network, int reqCount) {
        throw new RuntimeException("not support");
    }

    /**
     * Reports the load to analytics and passes the ad, its request mode and its cache flag to the
     * load listener.
     */
    public void tjLoaded(Network network, int reqCount, RewardAdData adData, String reqMode, String isCache) {
        if (application == null)
            return;
        AnalyticsCommonUtils.INSTANCE.bPlaceLoad("Reward", reqMode, isCache, network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdLoaded(adData, reqMode, isCache);
        }
    }

    @Override
    public void tjImp(Network network, int reqCount, String isCache, String reqTime) {
        AnalyticsCommonUtils.INSTANCE.bAdImp("Reward", isCache, network, reqTime);
        if (agentShowListener != null) {
            agentShowListener.onAdImpl();
        }
    }

    @Override
    public void tjFailed(Network network, int reqCount, String code, String message, String reqMode, String isCache) {
        AnalyticsCommonUtils.INSTANCE.bPlaceError(application, "Reward", reqMode, isCache, network, code, message);
        if (agentLoadListener != null) {
            agentLoadListener.onAdFailed(message);
        }
    }

    @Override
    public void tjClick(Network network, int reqCount, String isCache) {
        AnalyticsCommonUtils.INSTANCE.bAdClick("Reward", isCache, network);
        if (agentShowListener != null) {
            agentShowListener.onAdClick();
        }
    }

    @Override
    public void destroy() {
        this.application = null;
        this.activity = null;
        this.agentLoadListener = null;
        this.agentShowListener = null;
        if (rewardAgentHandler != null) {
            rewardAgentHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Implemented by the caller of loadAd; onAdLoaded receives the mode ("m0", "m1" or "m2") and
     * the cache flag ("c0" or "c1").
     */
    public interface AgentLoadListener {

        void onAdRequest();

        void onAdLoaded(RewardAdData adData, String reqMode, String isCache);

        void onAdFailed(String msg);

    }

    /**
     * Receives show-time events: impression, earned reward, show failure, click and close on
     * dismiss.
     */
    public interface AgentShowListener {

        void onAdImpl();

        void onUserEarnedReward();

        void onAdFailed(String msg);

        void onAdClick();

        void onClickClose();

    }

    /**
     * Returns the cached "reward" entry only if it is a RewardAdData and isValid() accepts it;
     * otherwise it returns null.
     */
    private RewardAdData getCacheAdData() {
        CacheAd cacheAd = CacheManager.getInstance().fetchFromCache("reward");
        if (cacheAd instanceof RewardAdData) {
            RewardAdData rewardAdData = (RewardAdData) cacheAd;
            if (rewardAdData.isValid()) {
                return rewardAdData;
            }
        }
        return null;
    }

}
