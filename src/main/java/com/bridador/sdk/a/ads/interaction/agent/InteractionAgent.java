/*
 * Loads AdMob interstitials for one of two placement keys, can serve a valid cached ad instead,
 * and shows a loaded ad. Each stage becomes an analytics event plus a listener callback. loadAd
 * uses loadMode to choose between the cache and a network request. loadGoogleAd builds the
 * request, arms a main-thread timeout message, and sends results through tjLoaded or tjFailed to
 * the AgentLoadListener. showAd attaches revenue and full-screen callbacks that report through
 * tjImp, tjClick and tjFailed. reqCount, startTime and network are shared by these paths and
 * overwritten on each load, and destroy clears the listeners, the context and pending timeouts.
 */
package com.bridador.sdk.a.ads.interaction.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridador.sdk.a.ads.BTAdsSdk;
import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil;
import com.bridador.sdk.a.ads.base.IAgent;
import com.bridador.sdk.a.ads.cache.CacheAd;
import com.bridador.sdk.a.ads.cache.CacheManager;
import com.bridador.sdk.a.ads.common.AdsErrorCode;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;
import com.bridador.sdk.a.ads.interaction.cache.InteractionCacheManager;
import com.bridador.sdk.a.ads.interaction.data.InteractionAdData;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class InteractionAgent implements IAgent {
    private static final String TAG = "InteractionAgent";

    /**
     * Receives requests, loaded ads and every failure that passes through tjFailed, including show
     * failures. destroy nulls it, so every use checks for null.
     */
    protected AgentLoadListener agentLoadListener;
    //仅展示时机
    protected AgentShowListener agentShowListener;
    /**
     * Holds NetworkGoogle only, which matches the only type that requestLoadAd and showAd handle.
     */
    private List<NetworkType> validNetworkTypes;
    private final String adPlacementType;

    /**
     * Incremented on every loadAd before the cache check, so cache hits and cache-only misses also
     * count. The tj methods receive it, but none of the shown ones read it.
     */
    private int reqCount = 0;
    /**
     * Set in loadGoogleAd when a request starts and in loadAd when a cached ad is served.
     */
    private long startTime;
    /**
     * Modes 2 and 3 try the cache first. 2 falls back to a network load when the cache is empty,
     * and 3 fails instead. Any other value, such as the 1 used by CacheInteractionAgent, always
     * loads from the network.
     */
    private int loadMode = 0;
    protected Application application;
    protected Activity activity;
    /**
     * requestLoadAd reads this field, so loadAd must set it first. A cache hit replaces it with
     * the cached ad's own network.
     */
    private Network network;

    /**
     * removeMessages uses this what-code to cancel a pending timeout once a real result arrives.
     */
    private static final int INTERACTION_TIME_OUT_MSG_WHAT_GOOGLE = 99;//admob

    //admob插屏加载超时处理
    private final Handler interactionAgentHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. It hands the callback stored in msg.obj a LoadAdError built
        // from AdsErrorCode.TIME_OUT, so the timeout takes the normal failure path: the isFailed
        // flag is set and tjFailed runs.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            try {
                Object obj = msg.obj;
                if (msg.what == INTERACTION_TIME_OUT_MSG_WHAT_GOOGLE) {//google
                    Logger.e(TAG, "interaction time out handle msg ~~~");
                    //处理超时逻辑
                    if (obj instanceof InterstitialAdLoadCallback) {
                        LoadAdError loadAdError = new LoadAdError(AdsErrorCode.TIME_OUT.getErrorCode(), AdsErrorCode.TIME_OUT.getMessage(), "", new AdError(AdsErrorCode.TIME_OUT.getErrorCode(), AdsErrorCode.TIME_OUT.getMessage(), ""), null);
                        ((InterstitialAdLoadCallback) obj).onAdFailedToLoad(loadAdError);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "interaction time out handler error " + e.toString());
            }
        }
    };

    /**
     * The activity must be non-null because its Application is read at once. Any placement other
     * than the two builder keys throws before any field is set.
     */
    public InteractionAgent(String adPlacementType, Activity activity, AgentLoadListener agentLoadListener, int loadMode) {
        if (!"interaction".equals(adPlacementType) && !"interaction2".equals(adPlacementType)) {
            throw new RuntimeException("adPlacementType is not INTERACTION or INTERACTION2");
        }
        this.adPlacementType = adPlacementType;
        this.activity = activity;
        application = activity.getApplication();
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
        return validNetworkTypes;
    }

    /**
     * With mode 2 and a valid cached ad, this reports tjReq and tjLoaded with "m2"/"c1" and
     * returns with no network call. With mode 3 and no valid cached ad, it reports a request and a
     * failure with "m1" and returns. Every other case reaches requestLoadAd(false).
     */
    @Override
    public void loadAd(Network network) {
        reqCount++;
        this.network = network;
        if (loadMode == 2 || loadMode == 3) {
            InteractionAdData cacheAdData = getCacheAdData();
            if (cacheAdData != null) {
                startTime = System.currentTimeMillis();
                this.network = cacheAdData.getNetwork();
                tjReq(this.network, reqCount, "m2");
                tjLoaded(this.network, reqCount, cacheAdData, "m2", "c1");
                // Called only after tjLoaded, so the listener already holds the cached ad when
                // checkCache runs for this placement.
                InteractionCacheManager.getInstance(adPlacementType).checkCache();
                return;
            }
            // 仅使用缓存时，无缓存直接失败
            if (loadMode == 3) {
                // With no cached ad there is no network to take from it, so the caller's network
                // is used for the report.
                tjReq(network, reqCount, "m1");
                tjFailed(network, reqCount, "no cache ad", "no cache ad", "m1", "c1");
                return;
            }
        }
        requestLoadAd(false);
    }

    /**
     * The only shown caller passes false, so ad data from a network load gets preLoad false. Types
     * other than NetworkGoogle fail at once through the listener, without tjReq or analytics.
     */
    private void requestLoadAd(boolean preLoad) {
        switch (network.networkType) {
            case NetworkGoogle: {
                loadGoogleAd(preLoad);
                break;
            }
            default: {
                if (agentLoadListener != null) {
                    agentLoadListener.onAdFailed("not support network type");
                }
                break;
            }
        }
    }

    /**
     * Show failures go to the load listener, through tjFailed, and to the show listener.
     */
    public void showAd(Activity activity, InteractionAdData interactionAdData, String reqMode, String cacheFlag, AgentShowListener agentShowListener) {
        // Dispatch uses the ad data's own network, not the agent's network field, and the
        // callbacks below capture this local for their reports.
        Network network = interactionAdData.getNetwork();
        switch (network.networkType) {
            case NetworkGoogle: {
                InterstitialAd interstitialAd = (InterstitialAd) interactionAdData.getAdObj();

                // A null ad object goes to the else branch, which tells only the load listener.
                // The show listener and analytics are not told.
                if (interstitialAd != null) {
                    // Each paid event sends that impression's revenue to analytics and also adds
                    // it to a running total kept in shared preferences.
                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            Bundle params = new Bundle();

                            // Micros are millionths of a unit, so 25000 micros becomes 0.025.
                            double value = adValue.getValueMicros() / 1000000.0;
                            params.putDouble("value", value);
                            params.putString("currency", "USD");
                            int precision = adValue.getPrecisionType();
                            String precisionType;
                            switch (precision) {
                                case AdValue.PRECISION_UNKNOWN:
                                    precisionType = "UNKNOWN";
                                    break;
                                case AdValue.PRECISION_ESTIMATED:
                                    precisionType = "ESTIMATED";
                                    break;
                                case AdValue.PRECISION_PUBLISHER_PROVIDED:
                                    precisionType = "PUBLISHER_PROVIDED";
                                    break;
                                case AdValue.PRECISION_PRECISE:
                                    precisionType = "PRECISE";
                                    break;
                                default:
                                    precisionType = "Invalid";
                                    break;
                            }

                            params.putString("precisionType", precisionType);
                            AnalyticsUtil.getInstance().googleEvent("Ad_Impression_Revenue", params);


                            // The total is stored as a Float, so the double value is narrowed on
                            // the += below. It defaults to 0f when nothing is stored.
                            float totalRevenue = (Float) SPUtil.getParam(CoreSdk.application, "TaichiTroasInteractionCache", 0f);
                            totalRevenue += value;
                            // Example: stored 0.004 plus a 0.003 event gives 0.007, which is
                            // saved. A later 0.004 event makes 0.011, which reaches 0.01, so
                            // Total_Ads_Revenue_001 is sent with 0.011 and the total resets to 0.
                            // A single event of 0.01 or more is sent at once.
                            if (totalRevenue >= 0.01) {
                                Bundle totalParams = new Bundle();
                                totalParams.putDouble("value", totalRevenue);
                                totalParams.putString("currency", "USD");
                                AnalyticsUtil.getInstance().googleEvent("Total_Ads_Revenue_001", totalParams);
                                SPUtil.setParam(CoreSdk.application, "TaichiTroasInteractionCache", 0f);
                            } else {
                                SPUtil.setParam(CoreSdk.application, "TaichiTroasInteractionCache", totalRevenue);
                            }
                        }
                    });

                    // These callbacks notify the showAd parameter listener, which shadows the
                    // field. tjClick and tjImp separately notify the agentShowListener field.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            tjClick(network, reqCount, cacheFlag);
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

                            // Uses the reqMode and cache flag passed to showAd, so the show
                            // failure is recorded under the same mode and flag as the load that
                            // produced the ad.
                            tjFailed(network, reqCount, adError.getCode() + "", adError.getMessage(), reqMode, cacheFlag);
                            if (agentShowListener != null) {
                                agentShowListener.onAdFailed(adError.getMessage());
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            // Measured from the start of the most recent load on this agent, or from
                            // when a cached ad was served, not from when the ad was shown.
                            long reqTime = System.currentTimeMillis() - startTime;
                            // getTimeDiff turns the elapsed milliseconds into the string form that
                            // tjImp passes on to bAdImp.
                            tjImp(network, reqCount, cacheFlag, AnalyticsCommonUtils.INSTANCE.getTimeDiff(reqTime));
                            if (agentShowListener != null) {
                                agentShowListener.onAdImpl();
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });
                    // The ad is shown on the activity passed to showAd, not the one the agent was
                    // built with.
                    interstitialAd.show(activity);
                } else {
                    if (agentLoadListener != null) {
                        agentLoadListener.onAdFailed("interactionAd is null");
                    }
                }

                break;
            }
            default: {
                if (agentLoadListener != null) {
                    agentLoadListener.onAdFailed("interactionAd is null");
                }
                break;
            }
        }
    }


    /**
     * The order of steps is fixed. startTime is set first, then the request is built and
     * InterstitialAd.load starts, then the timeout message is armed, and tjReq reports the request
     * last.
     */
    private void loadGoogleAd(boolean preLoad) {
        // tmo counts hundreds of milliseconds. A tmo of 50 gives a 5000 ms HTTP timeout and a 5000
        // ms timeout message, and a tmo of 0 or less disables both.
        final int timeOut = network.tmo;
        startTime = System.currentTimeMillis();

        Bundle extras = BTAdsSdk.createMaxAdContentRatingExtras();
        AdRequest.Builder builder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        //為ks類型的網路添加參數
        BTAdsSdk.addKwaiExtras(builder, network);

        if (timeOut > 0) {
            builder.setHttpTimeoutMillis(timeOut * 100);
        }

        AdRequest adRequest = builder.build();

        InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            private boolean isFailed = false;   //是否已经失败，防止并发出现两种结果【成功、失败】
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);

                // Only onAdFailedToLoad sets isFailed, and the timeout message calls it too. So an
                // ad that arrives after the timeout is logged and discarded, and the listener
                // never gets both outcomes.
                if (isFailed) {
                    Logger.d(TAG, "interactionAd load time out");
                    return;
                }

                // Cancels the pending timeout, so it cannot fail a request that already succeeded.
                interactionAgentHandler.removeMessages(INTERACTION_TIME_OUT_MSG_WHAT_GOOGLE);

                // The ad data records the network, the load time, the ad and the preLoad flag.
                // "m0"/"c0" are the values used for network loads.
                InteractionAdData interactionAdData = new InteractionAdData(network, System.currentTimeMillis(), interstitialAd, preLoad);
                tjLoaded(network, reqCount, interactionAdData, "m0", "c0");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failure after the timeout has already been reported is dropped.
                if (isFailed) {
                    return;
                }
                isFailed = true;
                // When this call comes from the timeout itself, that message has already been
                // delivered and there is nothing left to remove.
                interactionAgentHandler.removeMessages(INTERACTION_TIME_OUT_MSG_WHAT_GOOGLE);
                tjFailed(network, reqCount, loadAdError.getCode() + "", loadAdError.getMessage(), "m0", "c0");
            }
        };
        // Each load gets a fresh callback with its own isFailed flag, so the flag never carries
        // over between requests.
        InterstitialAd.load(activity, network.placementId, adRequest, interstitialAdLoadCallback);

        //延时器
        if (timeOut > 0) {
            Message message = new Message();
            message.what = INTERACTION_TIME_OUT_MSG_WHAT_GOOGLE;
            message.obj = interstitialAdLoadCallback;
            // Clearing all messages first drops any earlier load's timeout. Only the newest
            // request on this agent can time out, and an older request still in flight no longer
            // has a timeout.
            interactionAgentHandler.removeCallbacksAndMessages(null);
            interactionAgentHandler.sendMessageDelayed(message, timeOut * 100L);
            Logger.e(TAG, "bayes start time out : " + timeOut);
        }
        // Sent after InterstitialAd.load has been called, with mode "m0".
        tjReq(network, reqCount, "m0");
    }

    @Override
    public void tjReq(Network network, int reqCount, String reqMode) {
        AnalyticsCommonUtils.INSTANCE.bPlaceReq(application, "Interaction", reqMode, network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdRequest();
        }
    }

    /**
     * The two-argument form from IAgent is final and throws. Load reports must use the
     * five-argument overload below, which carries the ad data.
     */
    @Override
    public final void tjLoaded(Network network, int reqCount) {
        throw new RuntimeException("not support");
    }

    /**
     * Returns silently once destroy has nulled application, so a late load reaches neither
     * analytics nor the listener.
     */
    public void tjLoaded(Network network, int reqCount, InteractionAdData interactionAdData, String reqMode, String isCache) {
        if (application == null) {
            return;
        }
        AnalyticsCommonUtils.INSTANCE.bPlaceLoad("Interaction", reqMode, isCache, network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdLoaded(interactionAdData, reqMode, isCache);
        }
    }

    @Override
    public void tjImp(Network network, int reqCount, String isCache, String reqTime) {
        AnalyticsCommonUtils.INSTANCE.bAdImp("Interaction", isCache, network, reqTime);
        if (agentShowListener != null) {
            agentShowListener.onAdImpl();
        }
    }

    @Override
    public void tjFailed(Network network, int reqCount, String errorCode, String msg, String reqMode, String isCache) {
        AnalyticsCommonUtils.INSTANCE.bPlaceError(application, "Interaction", reqMode, isCache, network, errorCode, msg);
        if (agentLoadListener != null) {
            agentLoadListener.onAdFailed(msg);
        }
    }

    @Override
    public void tjClick(Network network, int reqCount, String isCache) {
        AnalyticsCommonUtils.INSTANCE.bAdClick("Interaction", isCache, network);
        if (agentShowListener != null) {
            agentShowListener.onAdClick();
        }
    }

    @Override
    public void destroy() {
        application = null;
        activity = null;
        agentLoadListener = null;
        agentShowListener = null;

        if (interactionAgentHandler != null) {
            interactionAgentHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns the entry cached for this placement only if it is InteractionAdData and isValid
     * returns true. Anything else, including null, gives null, and loadAd then acts by its mode.
     */
    private InteractionAdData getCacheAdData() {
        CacheAd cacheAd = CacheManager.getInstance().fetchFromCache(adPlacementType);
        if (cacheAd instanceof InteractionAdData) {
            InteractionAdData interactionAdData = (InteractionAdData) cacheAd;
            if (interactionAdData.isValid()) {
                return interactionAdData;
            }
        }
        return null;
    }

    /**
     * reqMode and cacheFlag carry the "m0"/"m1"/"m2" and "c0"/"c1" values set in loadAd and
     * loadGoogleAd.
     */
    public interface AgentLoadListener {
        void onAdLoaded(InteractionAdData interactionAdData, String reqMode, String cacheFlag);

        void onAdFailed(String msg);

        void onAdRequest();
    }

    /**
     * onClickClose is called when the ad is dismissed. onAdFailed receives show errors from the
     * full-screen callback.
     */
    public interface AgentShowListener {

        void onAdImpl();

        void onAdClick();

        void onClickClose();

        void onAdFailed(String msg);
    }
}
