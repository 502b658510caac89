/*
 * Loads one banner slot ("banner" or "banner2") into a parent layout and keeps refreshing it on a
 * main-thread timer. The slot's network list comes from the ad configuration, and each refresh
 * hands the first pick to a new BannerAgent. The agent reports back through bannerAgentListener,
 * which moves on to the next network after a failure, reports impressions and clicks to analytics
 * and the listener, and destroys the previous banner once the new one shows. The isRequest,
 * isPause and isDestroyed flags decide whether refreshes and callbacks still act, and pause,
 * restart and destroy stop or resume the cycle.
 */
package com.bridador.sdk.a.ads.banner.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.banner.BannerLoader;
import com.bridador.sdk.a.ads.banner.BannerSizeType;
import com.bridador.sdk.a.ads.banner.agent.BannerAgent;
import com.bridador.sdk.a.ads.common.AdManager;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.AdsErrorCode;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;
import com.bridador.sdk.core.appconfig.ConfigManager;
import com.bridador.sdk.core.util.log.Logger;

import java.util.List;

import org.json.JSONObject;

public class BannerLoaderImpl implements BannerLoader {

    private static final String TAG = "BannerLoaderImpl";

    /**
     * Application context from the activity, used for config and analytics lookups, so those calls
     * still have a context after destroy clears activity.
     */
    private final Context application;
    private BannerAdListener bannerAdListener;
    private Activity activity;
    private FrameLayout parentLayout;
    private List<Network> networkList;
    private final BannerSizeType bannerSizeType;
    /**
     * The agent of the latest refresh. oldAgent holds the banner still on screen while
     * currentAgent loads, so the slot never goes blank during a refresh.
     */
    private BannerAgent currentAgent;
    private BannerAgent oldAgent;
    private String adPlacementType;
    /**
     * Index from the placement config, applied again to the shrinking networkList when a fallback
     * network is needed.
     */
    private int defaultIndex = 0;
    private boolean isDestroyed = false;
    /**
     * True from the moment an agent starts loading until its first impression or final failure. It
     * gates onAdImpl and onAdFailed, so each request reports to the listener at most once.
     */
    private boolean isRequest = false;
    /**
     * Bound to the main looper, so every refresh, whether delayed or immediate, runs on the UI
     * thread.
     */
    private final Handler bannerLoaderHandler = new Handler(Looper.getMainLooper());
    private boolean isPause = false;

    public BannerLoaderImpl(Activity activity, FrameLayout parentLayout,
                            BannerAdListener bannerAdListener,
                            String adType,
                            BannerSizeType bannerSizeType) {
        // Any other placement type throws, so a loader only exists for the two banner slots.
        if ("banner".equals(adType) || "banner2".equals(adType)) {
            this.application = activity.getApplicationContext();
            this.adPlacementType = adType;
            this.activity = activity;
            this.parentLayout = parentLayout;
            this.bannerAdListener = bannerAdListener;
            this.bannerSizeType = bannerSizeType;
        } else {
            throw new RuntimeException("only support banner and banner2");
        }
    }

    @Override
    public void loadAd() {
        // The delay is in seconds, for example 3 gives a first refresh after 3000 ms. Zero or a
        // negative value loads at once.
        int delay = AdManager.getInstance().getBannerDelaySeconds();
        if (delay > 0) {
            bannerLoaderHandler.removeCallbacks(refreshRunnable);
            bannerLoaderHandler.postDelayed(refreshRunnable, delay * 1000);
        } else {
            refreshLoad();
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLoad();
        }
    };

    private void refreshLoad() {
        // This runs before the pause and destroy check. An agent still loading is dropped, while a
        // showing one is kept as oldAgent until the next impression replaces it.
        if (currentAgent != null) {
            if (isRequest) {
                currentAgent.destroy();
            } else {
                // is showing
                if (currentAgent.isShowing()) {
                    oldAgent = currentAgent;
                }
            }
        }

        // Returning here schedules no further refresh, so the cycle stays stopped until restart
        // calls refreshLoad again. A refresh still pending after destroy also ends here.
        if (isDestroyed || isPause) {
            Logger.w(TAG, "refresh load failed because destroyed or pause");
            return;
        }

        List<NetworkType> networkTypeList = BannerAgent.getValidNetworkTypes();

        JSONObject adPlaceObject = AdNetworkUtils.getAdJSONObject(application, adPlacementType);
        // Missing config ends the refresh cycle as well, because the next run is only scheduled
        // further down.
        if (adPlaceObject == null) {
            Logger.w(TAG, "refresh load failed because adPlaceObject is null");
            return;
        }

        defaultIndex = AdNetworkUtils.getAdIndex(adPlaceObject);
        networkList = AdNetworkUtils.getNetworkList(adPlaceObject, networkTypeList);
        Network defaultNetwork = AdNetworkUtils.fetchNetwork(defaultIndex, networkList);
        if (defaultNetwork == null) {
            return;
        }
        // The chosen network is taken out of the list so that the fallback in onPlaceholderNetwork
        // does not try it again.
        networkList.remove(defaultNetwork);

        currentAgent = new BannerAgent(activity, parentLayout, bannerSizeType, bannerAgentListener);
        AnalyticsCommonUtils.INSTANCE.bAdReq(activity, "Banner");
        currentAgent.loadAd(defaultNetwork, "m0");
        isRequest = true;

        // schedule the next refresh after the network's duration
        bannerLoaderHandler.removeCallbacks(refreshRunnable);
        // Each network sets its own refresh interval in seconds, for example a duration of 30
        // schedules the next refresh 30000 ms later.
        bannerLoaderHandler.postDelayed(refreshRunnable, defaultNetwork.duration * 1000);

        if (this.bannerAdListener != null) {
            bannerAdListener.onAdRequest();
        }
    }

    @Override
    public void placeholderAd(String pid) {

    }

    private BannerAgent.BannerAgentListener bannerAgentListener = new BannerAgent.BannerAgentListener() {
        @Override
        public void cancelAllLoad() {
            onAdFailed(AdsErrorCode.CANCEL_LOAD.getErrorCode(), "loading but destroy ad");
        }

        @Override
        public void onAdImpl(Network network, String plTag, String cost) {
            // Impressions from an agent that is no longer awaited, or repeat impressions, do not
            // count as a new request result.
            if (!isRequest) {
                return;
            }
            isRequest = false;
            // The new banner is visible now, so the banner kept through the refresh is torn down
            // here.
            if (oldAgent != null) {
                oldAgent.destroy();
                oldAgent = null;
            }
            AnalyticsCommonUtils.INSTANCE.bAdImp("Banner", plTag, network, cost);
            if (bannerAdListener != null) {
                bannerAdListener.onAdImpl();
            }
        }

        @Override
        public void onAdReImpl(Network network) {
            AnalyticsCommonUtils.INSTANCE.bAdReImp("Banner", "c0", network);
            if (bannerAdListener != null) {
                bannerAdListener.onAdImpl();
            }
        }

        @Override
        public void onAdClick(Network network, String plTag) {
            AnalyticsCommonUtils.INSTANCE.bAdClick("Banner", plTag, network);
            if (bannerAdListener != null) {
                bannerAdListener.onAdClick();
            }
        }

        @Override
        public void onAdClickClose() {
            if (bannerAdListener != null) {
                bannerAdListener.onAdClickClose();
            }
        }

        @Override
        public void onPlaceholderNetwork(BannerAgent bannerAgent, Network defaultNetwork,
                                         int errorCode, String error) {
            // The same defaultIndex is applied to the shrinking list, and each network is removed
            // once tried. When none remain, the agent is dropped, the request ends and the listener
            // is told; currentAgent is cleared only if it is this agent.
            Network nextNetwork = AdNetworkUtils.fetchNetwork(defaultIndex, networkList);
            if (nextNetwork == null) {
                bannerAgent.destroy();
                AnalyticsCommonUtils.INSTANCE.bAdError(application, "Banner", "e" + AdsErrorCode.NO_AD.getErrorCode(), "all network load failed");
                if (currentAgent == bannerAgent) {
                    currentAgent = null;
                    isRequest = false;
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdFailed("all network load failed");
                    }
                }
                return;
            }
            networkList.remove(nextNetwork);
            // Set again because the earlier failure may already have cleared the request through
            // another path.
            isRequest = true;
            bannerAgent.loadAd(nextNetwork, "m0");
        }
    };

    public void onAdFailed(int code, String error) {
        // Reports only the first failure of a request. After that it also destroys and drops the
        // current agent, so a later refresh starts with a fresh one.
        if (!isRequest) {
            return;
        }
        isRequest = false;
        if (bannerAdListener != null) {
            bannerAdListener.onAdFailed(error);
        }
        AnalyticsCommonUtils.INSTANCE.bAdError(application, "Banner", "e" + code, error);
        if (currentAgent != null) {
            currentAgent.destroy();
            currentAgent = null;
        }
    }

    @Override
    public void pause() {
        isPause = true;
        bannerLoaderHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void restart() {
        // Calls without a prior pause do nothing, which keeps repeated resumes from forcing
        // refreshes.
        if (!isPause) {
            return;
        }
        isPause = false;
        // 增加频次控制
        String value = ConfigManager.getInstance(application).getConfigParams("BannerRIMs");
        // Minimum gap in milliseconds between restart refreshes. "BannerRIMs" overrides it, and an
        // empty or unparsable value keeps 4000.
        long leastDuration = 4000;
        if (!TextUtils.isEmpty(value)) {
            try {
                leastDuration = Long.parseLong(value);
            } catch (Exception e) {
            }
        }

        // For example, with lastRestartTime 10000, now 12000 and a gap of 4000: 2000 < 4000, so
        // the refresh is posted a full 4000 ms later, not after the 2000 ms that remain, and
        // lastRestartTime stays unchanged.
        if (System.currentTimeMillis() - lastRestartTime < leastDuration) {
            Logger.w("AnalyticsCommonUtils", "restart too fast");
            bannerLoaderHandler.removeCallbacks(refreshRunnable);
            bannerLoaderHandler.postDelayed(refreshRunnable, leastDuration);
        } else {
            Logger.w("AnalyticsCommonUtils", "currentTimeMillis:::" + System.currentTimeMillis() + ",lastRestartTime:::" + lastRestartTime);
            bannerLoaderHandler.removeCallbacks(refreshRunnable);
            lastRestartTime = System.currentTimeMillis();
            refreshLoad();
        }
    }

    /**
     * Starts at 0, so the first restart always refreshes at once.
     */
    private long lastRestartTime = 0;

    @Override
    public void destroy() {
        // Set first so any refresh already posted on the handler returns early in refreshLoad.
        isDestroyed = true;
        if (oldAgent != null) {
            oldAgent.destroy();
            oldAgent = null;
        }
        if (currentAgent != null) {
            currentAgent.destroy();
            currentAgent = null;
        }
        // References to the listener and views are released so the loader keeps no hold on the
        // activity after destroy.
        bannerAdListener = null;
        activity = null;
        parentLayout = null;
    }
}
