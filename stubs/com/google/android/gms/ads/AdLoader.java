// Stand-in for Google Mobile Ads (an ad service): loads native ads; each load delivers a NativeAd, then loaded and impression.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdLoadedListener = builder.nativeAdLoadedListener;
        adListener = builder.adListener;
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        for (int i = 0; i < maxNumberOfAds; i++) {
            StandInAdServer.load(adUnitId, adRequest, new StandInAdServer.LoadResult() {
                @Override
                public void loaded() {
                    if (nativeAdLoadedListener != null) {
                        nativeAdLoadedListener.onNativeAdLoaded(new NativeAd("Ad", null, "Advertiser"));
                    }
                    if (adListener != null) {
                        adListener.onAdLoaded();
                        // An impression follows every load in this stub, while Google Mobile Ads
                        // reports one only once the ad is shown.
                        StandInAdServer.post(adListener::onAdImpression);
                    }
                }

                @Override
                public void failed(LoadAdError error) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                }
            });
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are ignored in this stub; Google Mobile Ads applies them to the ads it
         * loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
