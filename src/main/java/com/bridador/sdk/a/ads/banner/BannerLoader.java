/*
 * Banner loader contract adding restart and pause to ILoader, with a callback interface. Its
 * Builder creates a BannerLoaderImpl labelled "banner" or "banner2".
 */
package com.bridador.sdk.a.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.banner.loader.BannerLoaderImpl;
import com.bridador.sdk.a.ads.base.ILoader;

public interface BannerLoader extends ILoader {

    public void restart();

    public void pause();

    /**
     * Callbacks for the banner's request, impression, click, failure (with a message) and
     * click-close events.
     */
    public interface BannerAdListener {
        
        public void onAdRequest();
        
        public void onAdImpl();
        
        public void onAdClick();
        
        public void onAdFailed(String msg);
        
        public void onAdClickClose();
    }

    /**
     * Both methods pass the same arguments and differ only in the label string given to
     * BannerLoaderImpl.
     */
    class Builder {
        
        public BannerLoader build(Activity activity, FrameLayout parent, BannerAdListener bannerAdListener, BannerSizeType bannerSizeType) {
            return new BannerLoaderImpl(activity, parent, bannerAdListener, "banner", bannerSizeType);
        }
        
        public BannerLoader build2(Activity activity, FrameLayout parent, BannerAdListener bannerAdListener, BannerSizeType bannerSizeType) {
            return new BannerLoaderImpl(activity, parent, bannerAdListener, "banner2", bannerSizeType);
        }
    }

}
