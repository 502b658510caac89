/*
 * Loads one patch ad placement. loadAd reads the "patch" placement config, picks a starting
 * network, checks a stored load count and minutes since the last impression, then asks a
 * PatchAgent to load that network. The agent reports back through the PatchAgentListener methods
 * here, which send analytics and forward to the caller's PatchAdListener. A failed network
 * triggers placeholderAd, which tries another network from the same list. Each attempt arms a 4
 * second timeout that reports failure to the listener unless a load, an impression or the next
 * attempt clears it first.
 */
package com.bridador.sdk.a.ads.patch.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.common.AdManager;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.patch.PatchLoader;
import com.bridador.sdk.a.ads.patch.agent.PatchAgent;
import com.bridador.sdk.core.util.log.Logger;
import com.bridador.sdk.core.util.sp.SPUtil;

import java.util.List;

import org.json.JSONObject;

public class PatchLoaderImpl implements PatchLoader, PatchAgent.PatchAgentListener {
    private static final String TAG = "patchAgent";
    /**
     * Keys for the cap state passed to SPUtil: the last impression time in milliseconds and the
     * number of loads since the last impression.
     */
    private static final String LAST_IMP_TIME = "patch_ad_last_imp_count";
    private static final String PATCH_LOAD_COUNT = "patch_play_count";
    /**
     * Multiplied by 1000 when the timeout is armed, giving a 4000 ms delay.
     */
    private static final int REQUEST_TIME_OUT_SECOND = 4;
    /**
     * What-code of the pending timeout message; loadAd, placeholderAd, onAdLoaded and onAdImpl
     * remove it by this code.
     */
    private static final int MSG_WHAT_TIME_OUT = 10000;
    private PatchAgent patchAgent;
    private PatchAdListener patchAdListener;
    private FrameLayout parentLayout;
    private Activity activity;
    /**
     * Start position in networkList taken from config; reset to 0 when negative or above the list
     * size.
     */
    private int defaultIndex = 0;
    /**
     * Candidate networks for the current loadAd; each attempt removes the entry it tries, so a
     * fallback does not pick that entry again.
     */
    private List<Network> networkList;
    private Boolean isShowTimerButton;

    /**
     * 超时处理
     */
    private Handler patchLoaderHandler=new Handler(){
        // On timeout it only reports failure to the listener; it neither tries another network nor
        // destroys the agent.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_WHAT_TIME_OUT:
                    if (patchAdListener != null) {
                        patchAdListener.onAdFailed("request time out");
                    }
                    break;
            }
        }
    };

    public PatchLoaderImpl(Activity activity, FrameLayout parentLayout, PatchAdListener patchAdListener, Boolean isShowTimerButton) {
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.patchAdListener = patchAdListener;
        this.isShowTimerButton = isShowTimerButton;
    }

    @Override
    public void loadAd() {
        // sdk 上报 bAdReq
        AnalyticsCommonUtils.INSTANCE.bAdReq(activity, "Patch");
        // Only one agent is kept. The new one built below replaces it, and the old attempt's
        // timeout goes with it.
        if (null != patchAgent) {
            // 之前加载过，先destroy
            patchAgent.destroy();
        }
        patchLoaderHandler.removeMessages(MSG_WHAT_TIME_OUT);
        // A missing, finishing or destroyed activity skips the whole load and is reported only to
        // analytics, not to the listener.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            Logger.i(TAG, "start request patch ad");
            patchAgent = new PatchAgent(activity, parentLayout, this, isShowTimerButton);
            JSONObject jsonObject = AdNetworkUtils.getAdJSONObject(activity.getApplicationContext(), "patch");
            if (null == jsonObject) {
                if (patchAdListener != null) {
                    patchAdListener.onAdFailed("ad placement config is null!!!");
                }
                //sdk 上报 bAdError
                AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Patch", "e2", "config error");
                return;
            }
            defaultIndex = AdNetworkUtils.getAdIndex(jsonObject);
            // The list is built from the config and filtered by the network types the new agent
            // accepts.
            networkList = AdNetworkUtils.getNetworkList(jsonObject, patchAgent.getValidNetworkType());
            if (null == networkList) {
                if (patchAdListener != null) {
                    patchAdListener.onAdFailed("network list config is null!!!");
                }
                //sdk 上报 bAdError
                AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Patch", "e3", "netWork error");
                return;
            }
            // Example: with 3 networks, an index of -1 becomes 0, while an index of 3 is kept and
            // passed to getValidNetWork.
            if (defaultIndex < 0 || defaultIndex > networkList.size()) {
                defaultIndex = 0;
            }
            Network loadNetwork = AdNetworkUtils.getValidNetWork(networkList, defaultIndex);
            if (null == loadNetwork) {
                if (patchAdListener != null) {
                    patchAdListener.onAdFailed("load network is null!!!");
                }
                //sdk 上报 bAdError
                AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Patch", "e3", "netWork error");
                return;
            }
            // This gate runs before the frequency check, so a blocked request does not raise the
            // stored load count.
            if (!AdManager.getInstance().patchSafe()){
                Logger.e(TAG, "start loadPatchAd error : patch safe");
                if (patchAdListener != null) {
                    patchAdListener.onAdFailed("patch safe");
                }
                //sdk 上报 bAdError
                AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Patch", "e3", "patch safe error");
                return;
            }
            int adInterval = loadNetwork.interval;
            int loadCount = getLoadedCount();

            // Until adInterval requests have been made since the last impression, a request must
            // also wait intervalMinutes. Example: interval 3 and 5 minutes; 2 minutes after an
            // impression the count goes 0 to 1 and the request fails; at 6 minutes it goes on.
            // Once the count reaches 3, the check is skipped.
            if (loadCount < adInterval) {
                // The count is raised before the minutes check, so rejected requests also count
                // toward adInterval.
                updateLoadedCount(loadCount + 1);
                int intervalMinutes = loadNetwork.intervalMinutes;
                // With no minutes configured, every request below adInterval fails while still
                // raising the count.
                if (intervalMinutes <= 0) {
                    Logger.e(TAG, "start loadPatchAd error : interval->" + adInterval + " loadCount->" + loadCount + "no config for intervalminutes");
                    if (patchAdListener != null) {
                        patchAdListener.onAdFailed("request load count busy");
                    }
                    //sdk 上报 bAdError
                    AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Patch", "e3", "request load time busy");
                    return;
                }
                long nowTime = System.currentTimeMillis();
                // With no stored impression time the default is the current time, so the elapsed
                // minutes come out as 0.
                long lastImpTime = getLastImpTime();
                // Whole minutes, truncated: 4 minutes 59 seconds elapsed gives 4.
                long timeInterval = (nowTime - lastImpTime) / (1000 * 60);
                if (timeInterval < intervalMinutes) {
                    // 不满足加载条件
                    Logger.e(TAG, "start loadPatchAd error : interval->" + adInterval + " loadCount->" + loadCount + " lastImpTime->" + lastImpTime);
                    if (patchAdListener != null) {
                        patchAdListener.onAdFailed("request load time busy");
                    }
                    //sdk 上报 bAdError
                    AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Patch", "e3", "request load time busy");
                    return;
                }
            }
            networkList.remove(loadNetwork);
            patchAgent.loadAd(loadNetwork);
            // Cleared by onAdLoaded, onAdImpl, the next fallback in placeholderAd or the next loadAd.
            patchLoaderHandler.sendEmptyMessageDelayed(MSG_WHAT_TIME_OUT,REQUEST_TIME_OUT_SECOND*1000);
        } else {
            Logger.i(TAG, "patch activity is null");
            //sdk 上报 bAdError
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Patch", "e2", "params error");
        }
    }

    @Override
    public void placeholderAd(String errorMsg) {
        // Drops the failed attempt's timeout so the next attempt gets a fresh 4 seconds.
        patchLoaderHandler.removeMessages(MSG_WHAT_TIME_OUT);
        // Null when loadAd returned before building the list; the agent's error message is then
        // passed on unchanged.
        if (null == networkList) {
            if (patchAdListener != null) {
                patchAdListener.onAdFailed(errorMsg);
            }
            //sdk 上报 bAdError
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Patch", "e3", "placeholder netWork list error");
            return;
        }
        if (defaultIndex < 0 || defaultIndex > networkList.size()) {
            defaultIndex = 0;
        }
        // Uses the same defaultIndex against the now shorter list.
        Network loadNetwork = AdNetworkUtils.getValidNetWork(networkList, defaultIndex);
        if (null == loadNetwork) {
            if (patchAdListener != null) {
                patchAdListener.onAdFailed("placeholder load network is null!!!");
            }
            //sdk 上报 bAdError
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Patch", "e3", "placeholder netWork list error");
            return;
        }
        networkList.remove(loadNetwork);
        // Reuses the agent built by the last loadAd.
        patchAgent.loadAd(loadNetwork);
        patchLoaderHandler.sendEmptyMessageDelayed(MSG_WHAT_TIME_OUT,REQUEST_TIME_OUT_SECOND*1000);
    }

    @Override
    public void destroy() {
        if (patchAgent != null) {
            patchAgent.destroy();
        }
        // After this, every callback to the caller is dropped by its null check.
        activity = null;
        parentLayout = null;
        patchAdListener = null;
    }

    @Override
    public void onAdRequest(Network network) {
        //sdk 上报 bPlaceReq
        AnalyticsCommonUtils.INSTANCE.bPlaceReq(activity, "Patch", "m0", network);
        if (patchAdListener != null) {
            patchAdListener.onAdRequest();
        }
    }

    @Override
    public void onAdLoaded(Network network) {
        // sdk 上报 bPlaceLoad
        AnalyticsCommonUtils.INSTANCE.bPlaceLoad("Patch", "m0", "c0", network);
        patchLoaderHandler.removeMessages(MSG_WHAT_TIME_OUT);
        if (patchAdListener != null) {
            patchAdListener.onAdLoaded();
        }
    }

    @Override
    public void onAdImpl(Network network, String reqTime) {
        // sdk 上报 bAdImp
        AnalyticsCommonUtils.INSTANCE.bAdImp("Patch", "c0", network, reqTime);
        patchLoaderHandler.removeMessages(MSG_WHAT_TIME_OUT);
        // An impression resets the cap: the count goes back to 0 and the current time is stored
        // for the minutes check.
        updateLoadedCount(0);
        setLastImpTime();
        if (patchAdListener != null) {
            patchAdListener.onAdImpl();
        }
    }

    @Override
    public void onAdClick(Network network) {
        // sdk 上报 bAdClick
        AnalyticsCommonUtils.INSTANCE.bAdClick("Patch", "c0", network);
        if (patchAdListener != null) {
            patchAdListener.onAdClick();
        }
    }

    @Override
    public void onAdClickClose() {
        if (patchAdListener != null) {
            patchAdListener.onAdClickClose();
        }
    }

    @Override
    public void onAdFailed(Network network, String errorCode, String errorMsg) {
        //sdk 上报 bPlaceError
        AnalyticsCommonUtils.INSTANCE.bPlaceError(activity, "Patch", "m0", "c0", network, errorCode, errorMsg);
        // An agent failure moves on to another network instead of failing the caller; the caller
        // hears onAdFailed only when placeholderAd finds no usable network.
        placeholderAd(errorMsg);
    }

    private int getLoadedCount() {
        // The Integer cast matches the int that updateLoadedCount stores; 0 is passed as the
        // default.
        return (Integer) SPUtil.getParam(activity, PATCH_LOAD_COUNT, 0);
    }

    protected void updateLoadedCount(int count) {
        SPUtil.setParam(activity, PATCH_LOAD_COUNT, count);
    }

    protected void setLastImpTime() {
        SPUtil.setParam(activity, LAST_IMP_TIME, System.currentTimeMillis());
    }

    private long getLastImpTime() {
        // The Long cast matches the millisecond value setLastImpTime stores.
        return (Long) SPUtil.getParam(activity, LAST_IMP_TIME, System.currentTimeMillis());
    }
}
