/*
 * Loads one banner ad at a time into a caller-supplied FrameLayout, using either a Google Mobile
 * Ads AdManagerAdView or a BTBannerAd view, chosen by the Network passed to loadAd. Each load
 * tears down the previous view, marks a request as in flight and arms a timeout on the main
 * looper. Callbacks from either network go through the tj* methods, which report analytics and
 * notify the BannerAgentListener. The isRequest flag is the shared state that lets only the first
 * of impression, failure, timeout or cancel end a request. After destroy, loadAd and tjFailed do
 * nothing.
 */
package com.bridador.sdk.a.ads.banner.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.BTAdsSdk;
import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil;
import com.bridador.sdk.a.ads.banner.BannerSizeType;
import com.bridador.sdk.a.ads.common.AdManager;
import com.bridador.sdk.a.ads.common.AdsErrorCode;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;
import com.bridador.sdk.a.union.api.ad.BTBannerAd;
import com.bridador.sdk.a.union.api.config.BTAdConfig;
import com.bridador.sdk.a.union.api.listener.BTBannerAdListener;
import com.bridador.sdk.a.union.core.common.Constant;
import com.bridador.sdk.core.CoreSdk;
import com.bridador.sdk.core.appconfig.ConfigManager;
import com.bridador.sdk.core.util.CommonUtil;
import com.bridador.sdk.core.util.log.Logger;
import com.bridador.sdk.core.util.sp.SPUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one live banner view, either googleBannerView or btBannerAd, because loadAd always
 * calls removeBannerView before creating a new one.
 */
public class BannerAgent {
    private static final String TAG = "BannerAgent";
    protected Context applicationContext;
    protected Activity bannerActivity;

    /**
     * Incremented once for each loadAd call that gets past the destroyed check.
     */
    protected int reqCount = 0;
    protected FrameLayout parentView;
    protected BannerAgentListener bannerAgentListener;
    /**
     * True from loadAd until tjImp, tjFailed or cancelAllLoad clears it, so late callbacks from a
     * finished request neither report analytics nor reach the listener a second time.
     */
    protected boolean isRequest = false;
    protected boolean isDestroyed = false;
    protected boolean isShowing = false;
    protected Network currentNetwork = null;
    protected BannerSizeType bannerSizeType;
    protected String requestMode = "m0";

    /**
     * Bound to the main looper, so the timeout runnable runs on the same thread that adds and
     * removes the banner views.
     */
    protected final Handler loadTimeOutHandler = new Handler(Looper.getMainLooper());
    protected AdManagerAdView googleBannerView = null;
    private BTBannerAd btBannerAd;

    public BannerAgent(Activity bannerActivity, FrameLayout parentView, BannerSizeType bannerSizeType, BannerAgentListener bannerAgentListener) {
        this.bannerActivity = bannerActivity;
        this.parentView = parentView;
        this.bannerSizeType = bannerSizeType;
        this.bannerAgentListener = bannerAgentListener;
        // The application context outlives the activity, which destroy releases; it is used to
        // create the Google view and for analytics.
        applicationContext = parentView.getContext().getApplicationContext();
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * These are the two network types loadAd can serve; any other type fails in loadAd right away.
     */
    public static List<NetworkType> getValidNetworkTypes() {
        List<NetworkType> list = new ArrayList<>();
        list.add(NetworkType.NetworkGoogle);
        list.add(NetworkType.NetworkBT);
        return list;
    }

    /**
     * Ignored after destroy, so a late retry from the listener cannot attach a new view to a
     * released parent.
     */
    public void loadAd(Network currentNetwork, String requestMode) {
        if (isDestroyed) {
            return;
        }

        // Cancels any pending timeout and removes the previous banner before the new request's
        // state is set.
        removeBannerView();
        this.currentNetwork = currentNetwork;
        this.requestMode = requestMode;
        reqCount++;
        isRequest = true;
        switch (currentNetwork.networkType) {
            case NetworkGoogle:
                loadGoogle();
                break;
            case NetworkBT:
                loadBt();
                break;
            // isRequest is already true here, so tjFailed reports the error and hands the agent
            // back to the listener synchronously.
            default:
                Logger.e(TAG, "loadAd: " + currentNetwork.networkType + " is not support");
                tjFailed(AdsErrorCode.SYSTEM_ERROR.getErrorCode(), "network type not support");
                break;
        }
    }

    /**
     * Does nothing unless a request is in flight. It does not remove the timeout, but a later
     * timeout is harmless because tjFailed returns once isRequest is false.
     */
    public void cancelAllLoad() {
        if (!isRequest) return;
        isRequest = false;
        AnalyticsCommonUtils.INSTANCE.bPlaceError(applicationContext, "Banner", requestMode, "c0",
                currentNetwork, "ec" + AdsErrorCode.CANCEL_LOAD.getErrorCode(), "loading but destroy ad");
        if (bannerAgentListener != null) {
            bannerAgentListener.cancelAllLoad();
        }
    }

    protected void loadGoogle() {
        // Start of the request, used to measure the load-to-impression time reported with the
        // first impression.
        final long startTime = System.currentTimeMillis();

        googleBannerView = new AdManagerAdView(applicationContext);
        googleBannerView.setAdUnitId(currentNetwork.placementId);
        googleBannerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        int[] screenSize = CommonUtil.getMetricsScreenSize(bannerActivity);

        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        AdSize adSize;
        // Landscape picks an adaptive width from bannerSizeType. For example, with screenWidth
        // 2400 px, SizeType2X3W gives 2400*1280/1920f = 1600 px and SizeType1x2W gives 1200 px,
        // both converted to dp. SizeTypeFULLW with density 3.0 gives 800 dp.
        if (screenWidth > screenHeight) {
            switch (bannerSizeType) {
                case SizeType2X3W:
                    // The int product screenWidth*1280 is computed before the float division.
                    float twoThirdsWidth = screenWidth * 1280 / 1920f;
                    adSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(bannerActivity, CommonUtil.px2dp(bannerActivity, twoThirdsWidth));
                    break;
                case SizeType1x2W:
                    float halfWidth = screenWidth * 960 / 1920f;
                    adSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(bannerActivity, CommonUtil.px2dp(bannerActivity, halfWidth));
                    break;
                case SizeTypeFULLW:
                    Display display = bannerActivity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float density = outMetrics.density;
                    adSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(bannerActivity, (int) (screenWidth / density));
                    break;
                default:
                    adSize = AdSize.BANNER;
                    break;
            }
        } else {
            Display display = bannerActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(bannerActivity, (int) (screenWidth / density));
        }

        googleBannerView.setAdSize(adSize);
        googleBannerView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                Bundle bundle = new Bundle();
                // Converts micros to currency units, for example 250000 micros becomes 0.25.
                double revenue = adValue.getValueMicros() / 1000000.0;
                bundle.putDouble("value", revenue);
                bundle.putString("currency", "USD");
                int precision = adValue.getPrecisionType();
                String precisionStr;
                switch (precision) {
                    case AdValue.PrecisionType.UNKNOWN:
                        precisionStr = "UNKNOWN";
                        break;
                    case AdValue.PrecisionType.ESTIMATED:
                        precisionStr = "ESTIMATED";
                        break;
                    case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                        precisionStr = "PUBLISHER_PROVIDED";
                        break;
                    case AdValue.PrecisionType.PRECISE:
                        precisionStr = "PRECISE";
                        break;
                    default:
                        precisionStr = "Invalid";
                        break;
                }
                bundle.putString("precisionType", precisionStr);
                AnalyticsUtil.getInstance().googleEvent("Ad_Impression_Revenue", bundle);
                //Total_Ads_Revenue_001
                float oldCache = (Float) SPUtil.getParam(CoreSdk.application, "TaichiTroasBannerCache", 0f);

                float newCache = (float) (oldCache + revenue);
                if (newCache >= 0.01) {
                    Bundle totalParams = new Bundle();
                    totalParams.putDouble("value", newCache);
                    totalParams.putString("currency", "USD");
                    AnalyticsUtil.getInstance().googleEvent("Total_Ads_Revenue_001", totalParams);
                    SPUtil.setParam(CoreSdk.application, "TaichiTroasBannerCache", 0f);
                } else {
                    SPUtil.setParam(CoreSdk.application, "TaichiTroasBannerCache", newCache);
                }
            }
        });

        // A new listener is created for each loadGoogle call, so these flags start fresh for every
        // request and stop repeated SDK callbacks from being reported twice.
        AdListener googleAdListener = new AdListener() {

            private boolean isLoad = false;
            private boolean isShow = false;
            private boolean isFailed = false;


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!isLoad) {
                    isLoad = true;
                    tjLoaded();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Only the first impression is timed and ends the request. Later impressions, such
                // as refreshes, are reported as re-impressions.
                if (!isShow) {
                    long time = System.currentTimeMillis() - startTime;
                    isShow = true;
                    tjImp(AnalyticsCommonUtils.INSTANCE.getTimeDiff(time));
                } else {
                    tjReImp();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                tjClick();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failure that arrives after an impression is ignored, so a showing banner is
                // never reported as failed.
                if (!isFailed && !isShow) {
                    isFailed = true;
                    tjFailed(loadAdError.getCode(), loadAdError.getMessage());
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (bannerAgentListener != null) {
                    bannerAgentListener.onAdClickClose();
                }
            }
        };
        googleBannerView.setAdListener(googleAdListener);
        Bundle extras = BTAdsSdk.createMaxAdContentRatingExtras();
        AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
        BTAdsSdk.addKwaiExtras(builder, currentNetwork);
        // tmo is in 100 ms units, so a tmo of 50 gives an HTTP timeout of 5000 ms. A tmo of 0
        // leaves the SDK default in place.
        int tmo = getTmo();
        if (tmo > 0) {
            builder.setHttpTimeoutMillis(tmo * 100);
        }
        AdRequest adRequest = builder.build();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The view is attached before loading, and tjReq then arms the timeout for this request.
        parentView.addView(googleBannerView, layoutParams);
        googleBannerView.loadAd(adRequest);
        tjReq();
    }

    protected void loadBt() {
        // The placeholder ID "bt-random" is replaced with a random entry from
        // Constant.BT_AD_PLACEMENT_IDS. Math.random() in [0,1) times the length gives an index
        // from 0 to length-1. The chosen ID is written back into currentNetwork, so later loads
        // with the same Network keep it.
        if ("bt-random".equals(currentNetwork.placementId)){
            currentNetwork.placementId = Constant.BT_AD_PLACEMENT_IDS[(int)(Math.random() * Constant.BT_AD_PLACEMENT_IDS.length)];
        }
        if (btBannerAd != null) {
            btBannerAd.destroyAd();
            btBannerAd = null;
        }
        // The width comes from the screen size and the height from AdManager, and both are passed
        // to the BT config.
        final int[] actualShowSize = CommonUtil.getScreenSize(bannerActivity);
        int width = actualShowSize[0];
        int height = AdManager.getInstance().getBannerHeight(bannerActivity);
        final long startTime = System.currentTimeMillis();
        btBannerAd = new BTBannerAd(bannerActivity);
        BTBannerAdListener btBannerAdListener = new BTBannerAdListener() {
            private boolean isFirstFailed = true;
            private boolean isShow = false;
            private boolean isLoad = false;

            @Override
            public void onAdLoaded() {
                // The BT view is shown only after its first load callback, through callShow.
                if (!isLoad) {
                    isLoad = true;
                    tjLoaded();
                    btBannerAd.callShow();
                }

            }

            @Override
            public void onAdFailed(int code, String message) {
                // Only the first failure before any impression is reported. isLoad is reset so a
                // later successful load is still reported.
                if (isFirstFailed && !isShow){
                    isFirstFailed = false;
                    isLoad =false;
                    tjFailed(code, message);
                }

            }

            @Override
            public void onAdClicked() {
                tjClick();
            }

            @Override
            public void onAdClose() {
                if (bannerAgentListener != null){
                    bannerAgentListener.onAdClickClose();
                }
            }

            @Override
            public void onAdShow() {
                // Elapsed time is measured from the start of loadBt, so it covers the whole load
                // and show.
                long time = System.currentTimeMillis() - startTime;
                if (!isShow){
                    isShow = true;
                    tjImp(AnalyticsCommonUtils.INSTANCE.getTimeDiff(time));
                }else {
                    tjReImp();
                }

            }
        };
        btBannerAd.setBtBannerAdListener(btBannerAdListener);
        String originLp = currentNetwork.durl;
        // If the network gives no durl, the landing page falls back to the remote config value
        // "BtBannerLp".
        if (TextUtils.isEmpty(originLp)) {
            originLp = ConfigManager.getInstance(applicationContext).getConfigParams("BtBannerLp");
        }
        BTAdConfig btAdConfig = new BTAdConfig.Builder().setSize(width, height).setAdPlatform(3)
                .setPlacementId(currentNetwork.placementId)
                .addExt("BtBannerLp", originLp).build();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentView.addView(btBannerAd, layoutParams);

        btBannerAd.startLoad(btAdConfig);
        tjReq();
    }

    // Load timeout in units of 100 ms
    private int getTmo() {
        // The configured tmo is capped at (duration-2)*10. For example, duration 5 gives max 30,
        // so tmo 0 or 80 becomes 30 and tmo 20 stays 20. Duration 1 gives max -10, which is then
        // raised to 10. Duration 2 gives 0, and then no timeout is set at all.
        int tmo  = currentNetwork.tmo;
        int max = (currentNetwork.duration-2)*10;
        if (tmo > max || tmo<=0) {
            tmo = max;
        }
        if (tmo < 0) {
            tmo = 10;
        }
        return tmo;
    }


    /**
     * Reports the request, then schedules loadTimeOutRunnable. tmo*100L is computed in long
     * arithmetic for postDelayed.
     */
    public void tjReq() {
        AnalyticsCommonUtils.INSTANCE.bPlaceReq(applicationContext, "Banner", requestMode, currentNetwork);
        int tmo = getTmo();
        if (tmo > 0) {
            loadTimeOutHandler.postDelayed(loadTimeOutRunnable, tmo * 100L);
            Logger.i(TAG, currentNetwork.networkType + " start time out : " + tmo);
        }
    }

    /**
     * A load is reported only while the request is in flight. It does not end the request; the
     * first impression or a failure does.
     */
    public void tjLoaded() {
        if (isRequest) {
            AnalyticsCommonUtils.INSTANCE.bPlaceLoad("Banner", requestMode, "c0", currentNetwork);
        }
    }

    /**
     * The first impression ends the request: it cancels the timeout, marks the agent as showing
     * and passes the formatted load cost to the listener.
     */
    public void tjImp(String cost) {
        if (!isRequest) {
            return;
        }
        loadTimeOutHandler.removeCallbacks(loadTimeOutRunnable);
        isRequest = false;
        isShowing = true;
        if (bannerAgentListener != null) {
            bannerAgentListener.onAdImpl(currentNetwork, "c0", cost);
        }
    }

    /**
     * Has no isRequest check, so every later impression is forwarded.
     */
    public void tjReImp() {
        if (bannerAgentListener != null) {
            bannerAgentListener.onAdReImpl(currentNetwork);
        }
    }

    /**
     * Ends the request only once, and passes this agent to onPlaceholderNetwork along with the
     * network and error.
     */
    public void tjFailed(int errorCode, String msg) {
        if (isDestroyed) {
            return;
        }
        if (!isRequest) {
            return;
        }
        loadTimeOutHandler.removeCallbacks(loadTimeOutRunnable);
        isRequest = false;
        AnalyticsCommonUtils.INSTANCE.bPlaceError(applicationContext, "Banner", requestMode, "c0",
                currentNetwork, "ec" + errorCode, msg);
        if (bannerAgentListener != null) {
            bannerAgentListener.onPlaceholderNetwork(this, currentNetwork, errorCode, msg);
        }
    }

    public void tjClick() {
        if (bannerAgentListener != null) {
            bannerAgentListener.onAdClick(currentNetwork, "c0");
        }
    }

    /**
     * isDestroyed is set first so no later load or failure acts. cancelAllLoad runs while
     * currentNetwork and the listener are still set, so the cancel is reported and delivered. The
     * listener is cleared last.
     */
    public void destroy() {
        isDestroyed = true;
        isShowing = false;
        cancelAllLoad();
        removeBannerView();
        bannerActivity = null;
        bannerAgentListener = null;
    }

    /**
     * location is always "c0" in the calls made from this class.
     */
    public interface BannerAgentListener {
        void onAdImpl(Network network, String location, String cost);

        void onAdReImpl(Network network);

        void onPlaceholderNetwork(BannerAgent network, Network placeholder, int errorCode, String message);

        void onAdClick(Network network, String location);

        void onAdClickClose();

        void cancelAllLoad();
    }

    /**
     * Reports TIME_OUT through tjFailed, which does nothing if the request already ended by
     * impression, failure or cancel.
     */
    public Runnable loadTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            tjFailed(AdsErrorCode.TIME_OUT.getErrorCode(), AdsErrorCode.TIME_OUT.getMessage());
        }
    };

    /**
     * Listeners are detached before each view is destroyed so that teardown callbacks cannot reach
     * the tj* methods. A view is removed only if it is still a child of parentView.
     */
    protected void removeBannerView() {
        loadTimeOutHandler.removeCallbacks(loadTimeOutRunnable);
        if (googleBannerView != null) {
            googleBannerView.setAdListener(null);
            googleBannerView.clearFocus();
            googleBannerView.destroy();
            if (googleBannerView.getParent() == parentView) {
                parentView.removeView(googleBannerView);
            }
            googleBannerView = null;
        }

        if (btBannerAd != null) {
            btBannerAd.setAdListener(null);
            btBannerAd.destroyAd();
            if (btBannerAd.getParent() == parentView) {
                parentView.removeView(btBannerAd);
            }
            btBannerAd = null;
        }
    }
}
