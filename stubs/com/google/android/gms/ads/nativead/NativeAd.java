// Stand-in for Google Mobile Ads (an ad service): a native ad's assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/**
 * The media always reports a fixed 16:9 ratio, and destroy only sets a flag and releases nothing,
 * unlike the SDK's served assets.
 */
public class NativeAd {
    private final String headline;
    private final Image icon;
    private final String advertiser;
    private final MediaContent mediaContent = new MediaContent();
    private boolean destroyed;

    public NativeAd(String headline, Image icon, String advertiser) {
        this.headline = headline;
        this.icon = icon;
        this.advertiser = advertiser;
    }

    public String getHeadline() {
        return headline;
    }

    public Image getIcon() {
        return icon;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
