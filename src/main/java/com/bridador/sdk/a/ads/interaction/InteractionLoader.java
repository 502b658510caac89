/*
 * Declares the interstitial loader contract and the callbacks a caller gets for request, load,
 * show, impression, click and close events, plus a Builder that returns an InteractionLoaderImpl
 * bound to one placement key.
 */
package com.bridador.sdk.a.ads.interaction;

import android.app.Activity;

import com.bridador.sdk.a.ads.base.ICacheLoader;
import com.bridador.sdk.a.ads.interaction.loader.InteractionLoaderImpl;

public interface InteractionLoader extends ICacheLoader {

    void loadRealTimeInterval();

    void loadIgnoreInterval();

    interface InteractionAdListener {

        void onAdLoaded();

        void onAdloadFailed(String errorMsg);

        void onAdShowFailed(String errorMsg);

        void onAdImpl();

        void onAdClick();

        void onAdClickClose();

        void onAdRequest();
    }

    class Builder {

        /**
         * build and build2 differ only in the placement string, "interaction" or "interaction2".
         * Those are the only two values InteractionAgent's constructor accepts.
         */
        public InteractionLoader build(Activity activity, InteractionAdListener interactionAdListener) {
            return new InteractionLoaderImpl(activity, interactionAdListener, "interaction");
        }

        public InteractionLoader build2(Activity activity, InteractionAdListener interactionAdListener) {
            return new InteractionLoaderImpl(activity, interactionAdListener, "interaction2");
        }
    }

}
