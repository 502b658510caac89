/*
 * Sets up Google Mobile Ads and hands out the SDK's ad loaders. init() builds a request
 * configuration from the current global one, applies it, then starts Mobile Ads and logs each
 * adapter's status once startup finishes. init() also records the COPPA flag in static state that
 * createMaxAdContentRatingExtras() reads later, so call init() first or the extras bundle stays
 * empty. The create*Loader methods only delegate to each loader's Builder, with the numbered
 * variants calling build2 instead of build.
 */
package com.bridador.sdk.a.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.banner.BannerLoader;
import com.bridador.sdk.a.ads.banner.BannerSizeType;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.interaction.InteractionLoader;
import com.bridador.sdk.a.ads.patch.PatchLoader;
import com.bridador.sdk.a.ads.reward.RewardLoader;
import com.bridador.sdk.core.util.log.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.Map;

public class BTAdsSdk {
    private static boolean IS_COPPA;

    /**
     * Test device IDs are applied only when testDevice is true and at least one ID is given, so
     * passing IDs with testDevice false has no effect. The context's application context is cast
     * to Application, so it must be one or the cast throws.
     */
    public static void init(Context context, boolean coppa, final String applicationId, boolean testDevice, String... testDeviceIds) {
        IS_COPPA = coppa;
        Application application = (Application)context.getApplicationContext();
        // Starting from the existing configuration keeps any settings this method does not touch.
        RequestConfiguration.Builder requestConfigurationBuilder = MobileAds.getRequestConfiguration().toBuilder();
        if (testDevice && testDeviceIds != null && testDeviceIds.length > 0) {
            requestConfigurationBuilder.setTestDeviceIds(Arrays.asList(testDeviceIds));
        }
        // When coppa is false, the child-directed tag and rating already in the configuration are
        // left as they were and are not reset.
        if (coppa) {
            requestConfigurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
            requestConfigurationBuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
        }
        // The configuration is set before initialize() is called.
        MobileAds.setRequestConfiguration(requestConfigurationBuilder.build());

        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Each adapter's description and latency are logged at error level, one line per
                // adapter.
                Map<String, AdapterStatus> adapterStatusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterName : adapterStatusMap.keySet()) {
                    AdapterStatus status = adapterStatusMap.get(adapterName);
                    Logger.e("BTAdsSdk ", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterName, status.getDescription(), status.getLatency()));
                }
            }
        });
    }

    /**
     * Returns a bundle with "max_ad_content_rating" set to "G" only if init() was last called with
     * coppa true. If init() was not called, or was called with coppa false, the bundle is empty.
     */
    public static Bundle createMaxAdContentRatingExtras() {
        final Bundle bundle = new Bundle();
        if (IS_COPPA) {
            bundle.putString("max_ad_content_rating", "G");
        }

        return bundle;
    }

    /**
     * Looks up the custom event class by name. If it cannot be loaded, the exception is swallowed
     * and the builder is left unchanged. When the class is found, kwaiNetwork must be non-null
     * because its kwaibf field is read.
     */
    public static void addKwaiExtras(AdRequest.Builder builder, Network kwaiNetwork) {
        Class<?> kwaiCustomEventClass = null;
        try {
            kwaiCustomEventClass = Class.forName("com.bridador.sdk.a.union.adapter.mediation.BTKwaiCustomEvent");
        } catch (Exception e) {

        }

        if (kwaiCustomEventClass != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("kwaibf", kwaiNetwork.kwaibf);
            builder.addNetworkExtrasBundle(kwaiCustomEventClass, bundle);
        }
    }

    public static BannerLoader createBannerLoader(Activity activity, FrameLayout parent, BannerSizeType bannerSizeType,  BannerLoader.BannerAdListener bannerAdListener) {
        return new BannerLoader.Builder().build(activity, parent, bannerAdListener, bannerSizeType);
    }

    public static BannerLoader createBanner2Loader(Activity activity, FrameLayout parent, BannerSizeType bannerSizeType,  BannerLoader.BannerAdListener bannerAdListener) {
        return new BannerLoader.Builder().build2(activity, parent, bannerAdListener, bannerSizeType);
    }



    public static RewardLoader createRewardLoader(Activity activity, RewardLoader.RewardAdListener rewardAdListener) {
        return new RewardLoader.Builder().build(activity, rewardAdListener);
    }

    /**
     * Same as the overload below with isShowTimerButton fixed to true.
     */
    public static PatchLoader createPatchLoader(Activity activity, FrameLayout parent, PatchLoader.PatchAdListener patchAdListener) {
        return new PatchLoader.Builder().build(activity, parent, patchAdListener, true);
    }

    public static PatchLoader createPatchLoader(Activity activity, FrameLayout parent, PatchLoader.PatchAdListener patchAdListener, Boolean isShowTimerButton) {
        return new PatchLoader.Builder().build(activity, parent, patchAdListener, isShowTimerButton);
    }

    public static InteractionLoader createInteractionLoader(Activity activity, InteractionLoader.InteractionAdListener interactionAdListener) {
        return new InteractionLoader.Builder().build(activity, interactionAdListener);
    }

    /**
     * Uses build2 rather than build, in the same way as createBanner2Loader.
     */
    public static InteractionLoader createInteraction2Loader(Activity activity, InteractionLoader.InteractionAdListener interactionAdListener) {
        return new InteractionLoader.Builder().build2(activity, interactionAdListener);
    }
}
