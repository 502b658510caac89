// Stand-in for Google Mobile Ads (an ad service): a banner view; it reports loaded, then its impression once attached.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A successful load adds a yellow label at the ad size's height, or 50 dp when no size is set,
 * whereas the SDK throws if the size or unit id is missing before loadAd. An impression and a paid
 * event with a fixed value then follow once, when the view is both loaded and attached.
 */
public class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        StandInAdServer.load(adUnitId, adRequest, new StandInAdServer.LoadResult() {
            @Override
            public void loaded() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                TextView label = new TextView(getContext());
                label.setText("Ad");
                label.setTextColor(Color.BLACK);
                label.setGravity(Gravity.CENTER);
                label.setBackgroundColor(Color.rgb(255, 213, 79));
                int height = adSize == null ? 50 : adSize.getHeight();
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (height * getResources().getDisplayMetrics().density)));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                reportImpression();
            }

            @Override
            public void failed(LoadAdError error) {
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandInAdServer.post(this::reportImpression);
    }

    private void reportImpression() {
        if (!loaded || impressed || destroyed || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(AdValue.ofImpression());
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
