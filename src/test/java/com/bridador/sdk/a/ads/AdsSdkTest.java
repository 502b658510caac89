/*
 * Robolectric tests that drive the ad SDK end to end. Each test serves a JSON ad config through
 * TestServer, opens a bare activity, and creates a loader through BTAdsSdk with a proxy listener
 * that records callback names in order. It waits for a callback, then checks the names, the views
 * added to the container and the analytics events in the log. CacheManager is a process-wide
 * singleton, so emptyCaches drains both ad caches before every test to keep ads loaded under one
 * config from reaching another.
 */
package com.bridador.sdk.a.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.banner.BannerLoader;
import com.bridador.sdk.a.ads.banner.BannerSizeType;
import com.bridador.sdk.a.ads.cache.CacheManager;
import com.bridador.sdk.a.ads.common.view.TimerButton;
import com.bridador.sdk.a.ads.interaction.InteractionLoader;
import com.bridador.sdk.a.ads.patch.PatchLoader;
import com.bridador.sdk.a.ads.reward.RewardLoader;
import com.bridador.sdk.a.ads.reward.cache.RewardCacheManager;
import com.brirerel.a.TestServer;
import com.bridador.sdk.a.union.api.ad.BTBannerAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {
    private Activity activity;
    private FrameLayout parent;
    private final List<String> calls = new ArrayList<>();

    /**
     * Serves this config, waits until the app has it, and opens a plain activity to hold the ads.
     */
    private void launchWith(String config) {
        TestServer.load(config);
        // setupActivity takes the plain Activity through create, start and resume, so loaders get
        // a resumed host.
        activity = Robolectric.setupActivity(Activity.class);
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    /**
     * A listener of any of the SDK's listener interfaces that records the names of its calls.
     */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // The proxy implements the interface at run time; any method call appends its name to
        // calls and returns null, so recorded listener methods must return void.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    /**
     * Whether the analytics event was logged with all these params.
     */
    static boolean logged(String event, String... params) {
        // A log line matches when it starts with "event ", the name and a space, and contains each
        // param after a space; logged("BAdImp", "adId=banner-b") needs " adId=banner-b" in the
        // text.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event " + event + " ")
                && java.util.Arrays.stream(params).allMatch(p -> l.msg.contains(" " + p)));
    }

    /**
     * w is the network's selection weight, and extra is raw JSON placed before the closing brace,
     * so it must begin with a comma.
     */
    private static String network(String p, String placement, int w, String extra) {
        return "{\"p\":\"" + p + "\",\"appid\":\"app\",\"placementid\":\"" + placement + "\",\"w\":" + w
                + ",\"duration\":30" + extra + "}";
    }

    private static String config(String placement, String networks) {
        return "{\"PingUrl\":\"localhost\",\"BannerDelay\":\"0\",\"PatchInterval\":\"0\",\"adConfig\":{\"" + placement
                + "\":{\"index\":0,\"enable\":true,\"network\":[" + networks + "]}}}";
    }

    @Before
    public void emptyCaches() {
        while (CacheManager.getInstance().fetchFromCache("reward") != null) ;
        while (CacheManager.getInstance().fetchFromCache("interaction") != null) ;
    }

    @Test
    public void bannerFallsBackToTheNextNetworkAndShows() {
        // The failing network (no ad unit id) is picked first by its weight.
        launchWith(config("banner", network("google", "", 1000000, "") + "," + network("google", "banner-b", 1, "")));
        BannerLoader loader = BTAdsSdk.createBannerLoader(activity, parent, BannerSizeType.SizeTypeFULLW,
                recorder(BannerLoader.BannerAdListener.class));
        loader.loadAd();
        TestServer.idleUntil(() -> calls.contains("onAdImpl"));
        // A bare "adId=" only requires the key, which fits the failing entry's empty placement id.
        assertTrue(logged("BPlaceError", "slotId=Banner", "adId="));
        assertTrue(logged("BAdImp", "slotId=Banner", "adId=banner-b"));
        assertEquals(1, parent.getChildCount());
        loader.destroy();
        // destroy takes the banner view out, leaving the container empty for the next load.
        assertEquals(0, parent.getChildCount());

        // When every network fails, the listener hears of it.
        TestServer.load(config("banner", network("google", "", 1, "")));
        BTAdsSdk.createBannerLoader(activity, parent, BannerSizeType.SizeTypeFULLW,
                recorder(BannerLoader.BannerAdListener.class)).loadAd();
        TestServer.idleUntil(() -> calls.contains("onAdFailed"));
    }

    @Test
    public void interstitialKeepsItsFrequencyCapThenShows() {
        launchWith(config("interaction", network("google", "inter-a", 1, ",\"interval\":1")));
        InteractionLoader loader = BTAdsSdk.createInteractionLoader(activity, recorder(InteractionLoader.InteractionAdListener.class));
        // With interval 1, the first two loads fail at once, before any idling, and make no
        // request; only the third goes through.
        loader.loadAd();
        loader.loadAd();
        assertEquals(List.of("onAdloadFailed", "onAdloadFailed"), calls);
        loader.loadAd();
        TestServer.idleUntil(() -> calls.contains("onAdClickClose"));
        // The order also shows that the successful show ends with onAdClickClose after its
        // impression.
        assertEquals(List.of("onAdloadFailed", "onAdloadFailed", "onAdRequest", "onAdLoaded", "onAdImpl", "onAdClickClose"), calls);
    }

    @Test
    public void rewardedEarnsItsRewardLiveAndFromTheCache() {
        launchWith(config("reward", network("google", "reward-a", 1, "")));
        RewardLoader loader = BTAdsSdk.createRewardLoader(activity, recorder(RewardLoader.RewardAdListener.class));
        // emptyCaches left nothing cached, so the cache-only load fails.
        loader.loadAdOnlyCache();
        TestServer.idleUntil(() -> calls.contains("onAdFailed"));

        // The failure asks the cache manager to refill, which an earlier test may have started
        // with its own config; only this test's ad is to be cached.
        emptyCaches();
        // Restarting now fills the cache from this test's config; waiting for size 1 makes sure
        // the next cache-only load is served from it.
        RewardCacheManager.getInstance().startAutoCacheAd(activity);
        TestServer.idleUntil(() -> CacheManager.getInstance().getSize("reward") == 1);
        calls.clear();
        loader.loadAdOnlyCache();
        TestServer.idleUntil(() -> calls.contains("onAdClickClose"));
        assertTrue(calls.contains("onUserEarnedReward"));
        assertTrue(logged("BPlaceLoad", "slotId=Reward", "adId=reward-a", "reqMode=m2", "isCache=c1"));
        // One earned reward is enough here for isRewardFreeTime to be true.
        assertTrue(loader.isRewardFreeTime(activity));

        // Three paid impressions of 0.005 pass 0.01 and are reported as one revenue event.
        for (int i = 0; i < 2; i++) {
            calls.clear();
            loader.loadAdRealTime();
            TestServer.idleUntil(() -> calls.contains("onAdClickClose"));
            assertTrue(calls.contains("onUserEarnedReward"));
        }
        // After the cached show and these two, the sums run 0.005, 0.010 and 0.015, so only the
        // third passes 0.01.
        assertTrue(logged("Total_Ads_Revenue_001"));
        assertTrue(loader.isLoadingFinish());
    }

    @Test
    public void patchShowsTheNativeAdAndItsCloseTimer() {
        launchWith(config("patch", network("google", "native-a", 1, "")));
        PatchLoader loader = BTAdsSdk.createPatchLoader(activity, parent, recorder(PatchLoader.PatchAdListener.class));
        loader.loadAd();
        TestServer.idleUntil(() -> calls.contains("onAdImpl"));
        assertTrue(find(parent, NativeAdView.class) && find(parent, TimerButton.class));
        assertTrue(logged("BAdImp", "slotId=Patch", "adId=native-a"));

        // The close timer counts one step a second across a quick pause and restart, and does not
        // time out while paused.
        TimerButton timer = timer(parent);
        int left = timer.getSurplusTime();
        timer.pause();
        timer.reStart();
        idle(1000);
        // Example: if left was 5, one second after the quick pause and restart it must be 4.
        assertEquals(left - 1, timer.getSurplusTime());
        // Steps down one second at a time until one step remains, so the next tick would close the
        // ad.
        while (timer.getSurplusTime() > 1) {
            idle(1000);
        }
        timer.pause();
        idle(2000);
        // Two paused seconds would have covered the last step, so no close proves the pause held
        // the count.
        assertFalse(calls.contains("onAdClickClose"));
        timer.reStart();
        idle(1000);
        assertTrue(calls.contains("onAdClickClose"));
    }

    @Test
    public void patchLoadedAgainInsideItsTimeoutReportsNoTimeout() {
        // The text replace sets PatchInterval to 60, so it relies on config writing exactly
        // "PatchInterval":"0".
        launchWith(config("patch", network("google", "native-a", 1, "")).replace("\"PatchInterval\":\"0\"", "\"PatchInterval\":\"60\""));
        PatchLoader loader = BTAdsSdk.createPatchLoader(activity, parent, recorder(PatchLoader.PatchAdListener.class));
        loader.loadAd();
        loader.loadAd();
        idle(5000);
        // The second load falls inside the 60-second interval; five idle seconds later, the only
        // callback from both loads is one onAdFailed.
        assertEquals(List.of("onAdFailed"), calls);
    }

    private static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward and runs whatever falls due, which
        // is how the timer's seconds pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Unlike find, this looks only at direct children and returns null when none is a TimerButton.
     */
    private static TimerButton timer(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TimerButton) return (TimerButton) group.getChildAt(i);
        }
        return null;
    }

    @Test
    public void btBannerRendersItsPageRoutesMraidAndFallsBack() {
        // Weight 1000000 against 1 makes the bt entry the first pick; durl is the page its banner
        // loads.
        String bt = network("bt", "bt-random", 1000000, ",\"durl\":\"https://lp.example/banner\"");
        launchWith(config("banner", bt + "," + network("google", "banner-b", 1, "")));
        BannerLoader loader = BTAdsSdk.createBannerLoader(activity, parent, BannerSizeType.SizeTypeFULLW,
                recorder(BannerLoader.BannerAdListener.class));
        loader.loadAd();
        TestServer.idleUntil(() -> parent.getChildCount() == 1);
        BTBannerAd banner = (BTBannerAd) parent.getChildAt(0);
        WebView webView = (WebView) banner.getChildAt(0);
        assertEquals("https://lp.example/banner", shadowOf(webView).getLastLoadedUrl());
        WebViewClient page = shadowOf(webView).getWebViewClient();

        // The test fires onPageFinished itself, as Robolectric's WebView loads no page; the
        // impression follows it.
        page.onPageFinished(webView, "https://lp.example/banner");
        assertEquals(List.of("onAdRequest", "onAdImpl"), calls);
        assertTrue(logged("BAdImp", "slotId=Banner", "p=bt"));
        assertTrue(page.shouldOverrideUrlLoading(webView, "mraid://open?url=https%3A%2F%2Fshop.example%2Fa%3Fb%3D1"));
        assertTrue(calls.contains("onAdClick"));
        assertEquals("https://shop.example/a?b=1", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // A banner whose page fails to load gives way to the next network.
        loader.destroy();
        calls.clear();
        loader = BTAdsSdk.createBannerLoader(activity, parent, BannerSizeType.SizeTypeFULLW, recorder(BannerLoader.BannerAdListener.class));
        loader.loadAd();
        TestServer.idleUntil(() -> parent.getChildCount() == 1);
        WebView failing = (WebView) ((BTBannerAd) parent.getChildAt(0)).getChildAt(0);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error makes the loader fall back to the
        // google entry.
        shadowOf(failing).getWebViewClient().onReceivedError(failing, -2, "host lookup", "https://lp.example/banner");
        TestServer.idleUntil(() -> calls.contains("onAdImpl"));
        assertTrue(logged("BAdImp", "slotId=Banner", "adId=banner-b"));
    }

    private static boolean find(View view, Class<?> type) {
        // Depth-first, and the root itself counts.
        if (type.isInstance(view)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), type)) return true;
            }
        }
        return false;
    }
}
