/*
 * Shows a Google native patch ad inside a FrameLayout supplied by the host and turns its view
 * events into PatchAgentListener callbacks tagged with the requested Network. loadAd clears the
 * container, counts the request and hands a Google network to loadGoogle. loadGoogle builds a
 * GooglePatchView, adds it to the container and asks it to request an ad. A per-request
 * PatchViewListener filters out repeated load, impression and failure events and reports through
 * the tj methods, which forward to the agent listener. When the timer flag is set, the first
 * impression also adds a countdown close button, and destroy releases the view, any pending work
 * and the listener.
 */
package com.bridador.sdk.a.ads.patch.agent;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridador.sdk.a.ads.R;
import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.base.IAgent;
import com.bridador.sdk.a.ads.common.AdSizeUtil;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;
import com.bridador.sdk.a.ads.common.view.TimerButton;
import com.bridador.sdk.a.ads.patch.agent.view.GooglePatchView;
import com.bridador.sdk.a.ads.patch.agent.view.PatchViewListener;
import com.bridador.sdk.core.util.CommonUtil;
import com.bridador.sdk.core.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PatchAgent implements IAgent {

    protected static final String TAG = "PatchAgent";
    protected PatchAgentListener patchAgentListener;
    protected FrameLayout parentView;
    protected Activity activity;
    protected GooglePatchView googlePatchView;
    /**
     * Networks this agent accepts, filled once from the constructor by settingValidNetworkTypes,
     * which a subclass can override to return a different list.
     */
    protected List<NetworkType> validNetworkTypes;
    protected TimerButton timerButton;
    /**
     * Counts loadAd calls over the agent's whole life and is never reset, not even by destroy, so
     * only the very first call takes the delayed path that shows the loading text.
     */
    protected int reqCount = 0;
    private TextView patchLoadingTv;
    private Handler handler;
    private Boolean isShowTimerButton;
    /**
     * Start time of the current Google request, set in loadGoogle and shared by all requests;
     * onAdImpl subtracts it from the current time to get the delay from request to first
     * impression.
     */
    private long startTime;


    /**
     * isShowTimerButton is unboxed in loadGoogle and onAdImpl, so it must not be null, and the
     * valid network list is ready before any load.
     */
    public PatchAgent(Activity activity, FrameLayout parentView, PatchAgentListener patchAgentListener,
                      Boolean isShowTimerButton) {
        this.activity = activity;
        this.parentView = parentView;
        this.patchAgentListener = patchAgentListener;
        this.isShowTimerButton = isShowTimerButton;
        settingValidNetworkTypes();
    }

    protected void settingValidNetworkTypes() {
        validNetworkTypes = new ArrayList<>();
        validNetworkTypes.add(NetworkType.NetworkGoogle);
    }

    @Override
    public List<NetworkType> getValidNetworkType() {
        return validNetworkTypes;
    }

    @Override
    public void loadAd(final Network network) {
        // Cancels a delayed first load still pending, destroys the previous ad view and clears the
        // loading text and timer button, so repeated calls never stack views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeAllView();
        // The runnable below reads this field when it runs rather than copying it now, so it
        // passes on the count of the latest call.
        reqCount++;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only NetworkGoogle is loaded; any other type is reported at once as failure code
                // e3, and no ad view is added.
                switch (network.networkType) {
                    case NetworkGoogle:
                        loadGoogle(network, reqCount);
                        break;
                    default:
                        Logger.e(TAG, "not support network type");
                        if (patchAgentListener != null) {
                            patchAgentListener.onAdFailed(network, "e3", "not support network type");
                        }
                        break;
                }
            }
        };
        // The first call adds a full-size black loading text and waits 1000 ms on the main looper.
        // Because the text is added after removeAllView, it stays until tjImp removes it on the
        // first impression. Later calls load at once on the calling thread and show no loading
        // text.
        if (reqCount == 1) {
            handler = new Handler(Looper.getMainLooper());
            patchLoadingTv = new TextView(activity);
            patchLoadingTv.setText("Ad loading...");
            patchLoadingTv.setTextColor(Color.WHITE);
            patchLoadingTv.setBackgroundColor(Color.BLACK);
            patchLoadingTv.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.addView(patchLoadingTv, layoutParams);
            handler.postDelayed(runnable, 1000);
        } else {
            runnable.run();
        }
    }

    protected void loadGoogle(final Network network, final int reqCount) {

        PatchViewListener viewListener = new PatchViewListener() {
            // These flags belong to this per-request listener, so each load starts fresh: isLoad
            // lets onAdLoaded report once, adIsShow lets the timer button and impression happen
            // once, and isFirstFail lets one failure through.
            private boolean adIsShow = false;
            private boolean isFirstFail = true;
            private boolean isLoad = false;

            @Override
            public void onAdLoaded() {
                if (!isLoad) {
                    isLoad = true;
                    tjLoaded(network, reqCount);
                }
            }

            @Override
            public void onAdImpl() {
                long reqTimeDiff = System.currentTimeMillis() - startTime;
                // The timer button is added only on the first impression of a request and only
                // when the flag is set.
                if (!adIsShow && isShowTimerButton) {
                    adController(network, this);
                }
                if (!adIsShow) {
                    adIsShow = true;
                    // The elapsed time runs from startTime, set just before the view was created,
                    // to this first impression.
                    String reqTime = AnalyticsCommonUtils.INSTANCE.getTimeDiff(reqTimeDiff);
                    tjImp(network, reqCount, "c0", reqTime);
                }
            }

            @Override
            public void onAdClick() {
                tjClick(network, reqCount, "c0");
            }

            @Override
            public void onAdFailed(String errCode, String msg) {
                Logger.i(TAG, "onAdFailed: " + msg + errCode);
                // A failure is reported at most once and never after an impression, so a show that
                // was already counted is not followed by a failure report.
                if (isFirstFail && !adIsShow) {
                    isFirstFail = false;
                    tjFailed(network, reqCount, errCode, msg, "m0", "c0");
                }
            }

            @Override
            public void onClickClose() {
                // Reached from the timer button's skip through adController. It only forwards the
                // close to the agent listener and removes no views itself.
                if (patchAgentListener != null) {
                    patchAgentListener.onAdClickClose();
                }
            }
        };
        startTime = System.currentTimeMillis();
        // Index 0 of AdSizeUtil's 16:9 result is passed as the ad width and index 1 as the ad
        // height.
        int[] adSize = AdSizeUtil.get16X9AdSize(activity);
        googlePatchView = new GooglePatchView(activity, network.appId,
                network.placementId, adSize[0], adSize[1], viewListener);
        // With the timer button, the ad is inset 90dp left and right and 20dp top and bottom;
        // without it, 5dp on every side.
        if (isShowTimerButton) {
            int dp90 = CommonUtil.dp2px(activity, 90);
            int dp20 = CommonUtil.dp2px(activity, 20);
            googlePatchView.setPadding(dp90, dp20, dp90, dp20);
        } else {
            int dp5 = CommonUtil.dp2px(activity, 5);
            googlePatchView.setPadding(dp5, dp5, dp5, dp5);
        }

        // Setting any click listener makes the view clickable, so taps on it, padding included,
        // are consumed instead of reaching views behind it.
        googlePatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        parentView.addView(googlePatchView);
        // The view is attached before the request is sent. The request is then reported with mode
        // m0, and the ad arrives later through viewListener.
        googlePatchView.request();
        tjReq(network, reqCount, "m0");
    }

    /**
     * None of the tj methods passes on its reqCount, mode or cache arguments. Each one only
     * forwards to the agent listener while one is set, and destroy clears it.
     */
    @Override
    public void tjReq(Network network, int reqCount, String reqMode) {
        if (patchAgentListener != null) {
            patchAgentListener.onAdRequest(network);
        }
    }

    @Override
    public void tjLoaded(Network network, int reqCount) {
        if (patchAgentListener != null) {
            patchAgentListener.onAdLoaded(network);
        }
    }

    @Override
    public void tjImp(Network network, int reqCount, String isCache, String time) {
        // Removing the loading text here keeps it over the container until the ad is actually
        // seen. An error while removing it is printed, and the impression is still reported.
        try {
            if (patchLoadingTv != null) {
                parentView.removeView(patchLoadingTv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (patchAgentListener != null) {
            patchAgentListener.onAdImpl(network, time);
        }
    }

    @Override
    public void tjFailed(Network network, int reqCount, String errCode, String errMsg,
                         String reqMode, String isCache) {
        if (patchAgentListener != null) {
            patchAgentListener.onAdFailed(network, errCode, errMsg);
        }
    }

    @Override
    public void tjClick(Network network, int reqCount, String isCache) {
        if (patchAgentListener != null) {
            patchAgentListener.onAdClick(network);
        }
    }

    /**
     * Builds a countdown close button that runs for network.duration and pins it to the
     * container's bottom-right corner with a 20dp bottom margin and a 5dp right margin; a skip
     * calls the given listener's onClickClose. Any exception is printed, and the ad then stays
     * without a close button.
     */
    protected void adController(final Network network, final PatchViewListener patchViewListener) {
        try {
            timerButton = new TimerButton(activity);
            // 设置关闭按钮图标
            timerButton.setBackgroundResource(R.drawable.default_timer_btn_bac);
            timerButton.setTextColor(Color.WHITE);
            timerButton.setTextRes(R.string.patch_close_button_text);
            timerButton.setTime(network.duration);
            // 设置关闭按钮点击事件
            timerButton.setOnSkipListener(new TimerButton.OnSkipListener() {

                @Override
                public void onSkip(int time) {
                    if (patchViewListener != null) {
                        patchViewListener.onClickClose();
                    }
                }
            });
            int[] screenSize = CommonUtil.getScreenSize(activity);
            int screenWidth = Math.max(screenSize[0], screenSize[1]);
            int screenHeight = Math.min(screenSize[0], screenSize[1]);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            int bottomMargin = CommonUtil.dp2px(activity, 20);
            params.bottomMargin = bottomMargin;
            params.rightMargin = CommonUtil.dp2px(activity, 5);
            int leftRight = CommonUtil.dp2px(activity, 10);
            int topBottom = CommonUtil.dp2px(activity, 5);
            timerButton.setPadding(leftRight, topBottom, 0, topBottom);
            // The button goes into parentView, not into the ad view, so removeAllView clears it
            // along with everything else.
            parentView.addView(timerButton, params);
            timerButton.startRun();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the Google view first, which releases its native ad and drops its listener. It then
     * removes every child of parentView, including any the host added, not only this agent's
     * views.
     */
    protected void removeAllView() {
        if (googlePatchView != null) {
            googlePatchView.destroy();
            googlePatchView = null;
        }
        parentView.removeAllViews();
    }

    @Override
    public void destroy() {
        // Clearing the listener first turns every later tj call into a no-op, so events from the
        // view being torn down are not reported.
        patchAgentListener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // If a load already happened, a later loadAd finds reqCount above 1 and runs at once,
            // without a handler or loading text.
            handler = null;
        }
        removeAllView();
    }

    /**
     * Callbacks to the owner. The time in onAdImpl is the string AnalyticsCommonUtils builds from
     * the delay between request and first impression.
     */
    public interface PatchAgentListener {
        void onAdLoaded(Network network);

        void onAdRequest(Network network);

        void onAdFailed(Network network, String errCode, String msg);

        void onAdClick(Network network);

        void onAdImpl(Network network, String time);

        void onAdClickClose();
    }
}
