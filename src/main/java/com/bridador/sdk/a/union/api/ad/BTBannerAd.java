/*
 * Loads the BtBannerLp URL from a BTAdConfig into a hidden WebView sized from the config, and
 * reports progress to one BTBannerAdListener. The WebViewClient routes every navigation through
 * handleUrl, and turns finished pages into adReady and load errors into reportFailed. Once the
 * page is ready, callShow makes it visible and reports a show, and the links the page opens go out
 * as clicks through open. destroyAd tears the web view down, and startLoad can build a new one
 * afterwards.
 */
package com.bridador.sdk.a.union.api.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bridador.sdk.a.union.api.config.BTAdConfig;
import com.bridador.sdk.a.union.api.listener.BTBannerAdListener;
import com.bridador.sdk.a.union.core.render.web.listener.WebviewListener;
import com.bridador.sdk.a.union.core.render.web.processor.EventProcessor;
import com.bridador.sdk.a.union.core.render.web.processor.mraid.MRAIDParser;
import com.bridador.sdk.a.union.core.render.web.processor.mraid.MraidEventProcessor;
import com.bridador.sdk.a.union.core.util.BTUnionLog;

/**
 * The SDK's own banner: the landing page of its config ("BtBannerLp") in a web view. Each
 * "mraid://" URL the page opens is a command for MraidEventProcessor.
 */
public class BTBannerAd extends FrameLayout implements WebviewListener {
    private static final String MRAID_SCHEME = "mraid://";
    private static final String LANDING_PAGE_KEY = "BtBannerLp";

    private final Activity activity;
    private WebView webView;
    private EventProcessor eventProcessor;
    private BTBannerAdListener btBannerAdListener;
    /**
     * Set only by adReady while a web view exists; it gates callShow and decides whether a plain
     * link counts as a click.
     */
    private boolean isReady = false;

    public BTBannerAd(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setBtBannerAdListener(BTBannerAdListener listener) {
        btBannerAdListener = listener;
    }

    /**
     * Same effect as setBtBannerAdListener: there is a single listener, and the later call wins.
     */
    public void setAdListener(BTBannerAdListener listener) {
        btBannerAdListener = listener;
    }

    public void startLoad(BTAdConfig config) {
        String landingPage = config.getExt(LANDING_PAGE_KEY);
        if (TextUtils.isEmpty(landingPage)) {
            // Posting the failure makes the listener hear it after startLoad returns rather than
            // during the call.
            post(() -> reportFailed(-1, "no creative for " + config.getPlacementId()));
            return;
        }
        // The processor gets this view as its WebviewListener, so its reports come back to
        // loadFailed, adReady and open.
        eventProcessor = new MraidEventProcessor(activity, this);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Kept invisible while the page loads, until callShow reveals it.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page calls adReady again, and each call notifies onAdLoaded.
                adReady();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                reportFailed(errorCode, description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors fail the ad; a failed image or script inside the page is
                // ignored.
                if (request.isForMainFrame()) {
                    reportFailed(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });
        // A non-positive side falls back to MATCH_PARENT: a size of 320x0 gives 320 px wide and
        // the parent's full height.
        addView(webView, new LayoutParams(config.getWidth() > 0 ? config.getWidth() : LayoutParams.MATCH_PARENT,
                config.getHeight() > 0 ? config.getHeight() : LayoutParams.MATCH_PARENT));
        webView.loadUrl(landingPage);
    }

    /**
     * MRAID commands go to the processor ("close" also closes the banner); any other link opens
     * in the browser as a click.
     */
    private boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(MRAID_SCHEME)) {
            if (eventProcessor != null) {
                eventProcessor.processor(url);
            }
            // The command name comes from its own MRAIDParser pass, so a close reaches the
            // listener after the processor has handled the URL.
            if ("close".equals(new MRAIDParser().parseCommandUrl(url).get("command")) && btBannerAdListener != null) {
                btBannerAdListener.onAdClose();
            }
            // Returning true keeps the web view from navigating to the mraid URL itself.
            return true;
        }
        // Before the page is ready, links such as landing-page redirects load inside the web view;
        // after that, each link becomes a click opened outside.
        if (isReady) {
            open(activity, url);
            return true;
        }
        return false;
    }

    public void callShow() {
        // Does nothing before adReady, so a caller should wait for onAdLoaded first.
        if (webView == null || !isReady) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        if (btBannerAdListener != null) {
            btBannerAdListener.onAdShow();
        }
    }

    public void destroyAd() {
        isReady = false;
        eventProcessor = null;
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private void reportFailed(int code, String message) {
        BTUnionLog.e("BTBannerAd load failed " + code + " " + message);
        if (btBannerAdListener != null) {
            btBannerAdListener.onAdFailed(code, message);
        }
    }

    @Override
    public void loadFailed() {
        reportFailed(-1, "creative load failed");
    }

    @Override
    public void adReady() {
        if (webView == null) {
            return;
        }
        isReady = true;
        if (btBannerAdListener != null) {
            btBannerAdListener.onAdLoaded();
        }
    }

    @Override
    public void open(Context context, String url) {
        if (btBannerAdListener != null) {
            // The click is reported before the intent starts, so it counts even when no app can
            // open the URL.
            btBannerAdListener.onAdClicked();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the intent start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            BTUnionLog.e("BTBannerAd open " + url, e);
        }
    }
}
