/*
 * Loads one Google native ad with landscape media through an AdLoader and draws it inside this
 * FrameLayout. The constructor builds the loader with this view as the native-ad callback and
 * adListener for lifecycle events. request starts the load, onNativeAdLoaded keeps the ad, and
 * renderAd inflates and fills the layout. Load, failure, click and impression events reach the
 * PatchViewListener until destroy clears it, and destroy also releases the ad and nulls the loader
 * so late results are thrown away.
 */
package com.bridador.sdk.a.ads.patch.agent.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridador.sdk.a.ads.BTAdsSdk;
import com.bridador.sdk.a.ads.R;
import com.bridador.sdk.a.ads.base.IView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class GooglePatchView extends FrameLayout implements IView, NativeAd.OnNativeAdLoadedListener {
    protected static final String TAG = "GooglePatchView";
    /**
     * Asks Google for landscape-shaped media in the native ad.
     */
    NativeAdOptions adOptions = new NativeAdOptions.Builder()
            .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
            .build();
    protected Context context;
    protected AdLoader adLoader;
    protected NativeAd nativeAd;
    protected int adWidth;
    protected int adHeight;
    protected PatchViewListener patchViewListener;
    /**
     * Forwards Google ad events to patchViewListener, turning a failure's numeric code into a
     * string. Closed and opened only call the base class, and the null checks drop events that
     * arrive after destroy.
     */
    protected AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            if (patchViewListener != null) {
                patchViewListener.onAdFailed(String.valueOf(adError.getCode()), adError.getMessage());
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (patchViewListener != null) {
                patchViewListener.onAdLoaded();
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (patchViewListener != null) {
                patchViewListener.onAdClick();
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (patchViewListener != null) {
                patchViewListener.onAdImpl();
            }
        }
    };

    public GooglePatchView(Context context, String appId, String adUnitId,
                           int adWidth, int adHeight, PatchViewListener adViewListener) {
        super(context);
        this.adWidth = adWidth;
        this.context = context;
        this.adHeight = adHeight;
        this.patchViewListener = adViewListener;
        // Built once per view: this view receives the loaded native ad, and adListener receives
        // load, failure, click and impression events.
        adLoader = new AdLoader.Builder(context, adUnitId).forNativeAd(this).withAdListener(adListener)
                .withNativeAdOptions(adOptions).build();
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // A render error is only printed. It does not call onAdFailed, so the agent may see
        // onAdLoaded with nothing drawn. An ad that arrives after destroy is destroyed unseen.
        if (adLoader == null) {
            ad.destroy();
            return;
        }
        try {
            // The ad is stored before rendering, so destroy can still release it if renderAd
            // throws.
            nativeAd = ad;
            renderAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void request() {
        // The content-rating extras from BTAdsSdk are attached for the AdMob adapter, and loadAds
        // asks for exactly one ad. destroy sets adLoader to null, so request must come before
        // destroy.
        Bundle extras = BTAdsSdk.createMaxAdContentRatingExtras();
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adLoader.loadAds(request, 1);
    }

    protected void renderAd() {
        // Inflated without a parent, so the root params from the layout file are not applied; the
        // params set below decide the size.
        NativeAdView adView = (NativeAdView) View.inflate(getContext(), R.layout.patch_googole_layout, null);
        adView.setMediaView((MediaView) adView.findViewById(R.id.google_media_view));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // Set the asset views.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing icon uses GONE and takes no space, while a missing advertiser uses INVISIBLE
        // and keeps its slot, so the headline and media do not shift.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
        // Old content is removed first, so a second loaded ad replaces the first instead of
        // stacking on it.
        removeAllViews();
        // The ad view takes the exact width and height passed to the constructor. The 17 bottom
        // margin is in raw pixels, not dp.
        LayoutParams adViewParams = new FrameLayout.LayoutParams(adWidth, adHeight);
        adViewParams.bottomMargin = 17;
        setBackgroundColor(Color.BLACK);

        addView(adView, adViewParams);
    }

    @Override
    public void destroy() {
        // Nulling adLoader makes onNativeAdLoaded destroy any ad that arrives later, and nulling
        // the listener silences adListener.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        adLoader = null;
        removeAllViews();
        patchViewListener = null;
    }
}
