// Stand-in for Google Mobile Ads (an ad service): a rewarded ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdServer;

/**
 * Show ignores the activity and displays nothing, and it grants a fixed reward of type "reward",
 * amount 1, where the SDK gives the unit's configured reward.
 */
public class RewardedAd extends FullScreenAd {

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        StandInAdServer.load(adUnitId, adRequest, new StandInAdServer.LoadResult() {
            @Override
            public void loaded() {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }

            @Override
            public void failed(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showWithReward(() -> rewardListener.onUserEarnedReward(new RewardItem("reward", 1)));
    }
}
