/*
 * Defines the patch ad loader interface. Its nested Builder creates a PatchLoaderImpl from the
 * host activity, container view, listener and timer-button flag, and PatchAdListener carries the
 * request, load, failure, click, impression and close events.
 */
package com.bridador.sdk.a.ads.patch;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.base.ILoader;
import com.bridador.sdk.a.ads.patch.loader.PatchLoaderImpl;

public interface PatchLoader extends ILoader {

    class Builder {
        public PatchLoader build(Activity activity, FrameLayout parentView, PatchAdListener patchAdListener,
                                 Boolean isShowTimerButton) {
            return new PatchLoaderImpl(activity, parentView, patchAdListener, isShowTimerButton);
        }
    }

    interface PatchAdListener {
        void onAdLoaded();

        void onAdRequest();

        void onAdFailed(String error);

        void onAdClick();

        void onAdImpl();

        void onAdClickClose();
    }
}
