/*
 * Declares the reward ad loader contract on top of ICacheLoader, its listener callbacks, and a
 * Builder that hands out the concrete loader.
 */
package com.bridador.sdk.a.ads.reward;

import android.app.Activity;

import com.bridador.sdk.a.ads.base.ICacheLoader;
import com.bridador.sdk.a.ads.reward.loader.RewardLoaderImpl;

public interface RewardLoader extends ICacheLoader {
    class Builder {
        /**
         * Each build returns a new RewardLoaderImpl bound to the given activity and listener.
         */
        public RewardLoader build(Activity activity, RewardAdListener rewardAdListener) {
            return new RewardLoaderImpl(activity, rewardAdListener);
        }
    }

    boolean isLoadingFinish();

    boolean isRewardFreeTime(Activity activity);

    interface RewardAdListener {
        void onAdRequest();

        void onAdLoaded();

        void onAdFailed(String errorMsg);

        void onAdImpl();

        void onAdClick();

        void onUserEarnedReward();

        void onAdClickClose();
    }
}
