/*
 * Robolectric tests of app launch: the config request and the first banner, the app language at
 * start, and the interstitial shown on return from the background. They set the served config
 * through TestServer.load with edited copies of the sample, and they observe results through the
 * FirebaseAnalytics and GoogleMobileAds log tags and SPUtil preferences.
 */
package com.brirerel.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.brirerel.a.activity.UnityPlayerActivity;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import com.bridador.sdk.a.ads.BTAdsSdk;
import com.bridador.sdk.core.util.sp.SPUtil;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A substring match, so it finds either an event name or one of its params, such as
     * reqState=s0.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void launchFetchesConfigAndShowsBanner() throws Exception {
        TestServer.idleUntil(() -> logged("event ReqTime"));
        assertTrue(logged("reqState=s0"));
        assertNotNull(TestServer.takeRequest());

        // With no banner delay, and the ad SDK not set up yet as in a new process, the first
        // banner request is already child-directed.
        TestServer.load(TestServer.readSample().replace("\"AdLaunchTime\": \"5\"", "\"AdLaunchTime\": \"5\", \"BannerDelay\": \"0\""));
        // IS_COPPA is a private static field; reflection resets it to false before the activity is
        // built, as in a new process.
        Field coppa = BTAdsSdk.class.getDeclaredField("IS_COPPA");
        coppa.setAccessible(true);
        coppa.setBoolean(null, false);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The first load log for banner-home must already carry max_ad_content_rating=G;
        // orElseThrow fails the test if no banner load was logged.
        assertTrue(ShadowLog.getLogsForTag("GoogleMobileAds").stream().filter(l -> l.msg.startsWith("load banner-home"))
                .findFirst().orElseThrow().msg.contains("max_ad_content_rating=G"));
        UnityPlayerActivity activity = controller.get();
        // Banners go into the first child of adView; the wait needs both an added ad view and a
        // BAdImp event, and after that the root must have exactly two children.
        ViewGroup bannerParent = (ViewGroup) activity.binding.adView.getChildAt(0);
        TestServer.idleUntil(() -> bannerParent.getChildCount() > 0 && logged("event BAdImp"));
        assertTrue(bannerParent.getChildAt(0) instanceof AdManagerAdView);
        assertEquals(2, activity.binding.getRoot().getChildCount());
    }

    @Test
    @Config(qualifiers = "fr")
    public void launchAppliesTheAppLanguageBeforeAnyScreen() {
        // French is not one of the app's languages, so the app runs in English.
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void returningAfterAdLaunchTimeShowsAnInterstitialOncePerFreeTime() throws Exception {
        // With AdLaunchTime at 0, every return from the background counts as coming after the
        // launch time.
        TestServer.load(TestServer.readSample().replace("\"AdLaunchTime\": \"5\"", "\"AdLaunchTime\": \"0\""));
        // Past the interstitial's frequency cap.
        SPUtil.setParam(RuntimeEnvironment.getApplication(), "interaction_play_count", 5);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Two trips to the background. Each one sleeps a few real milliseconds, because time away
        // is measured on the wall clock, and then waits until load_interaction_time is set. Only
        // one Interaction impression may be logged, so the second return must fall inside the free
        // time that follows the first.
        for (int i = 0; i < 2; i++) {
            controller.pause().stop();
            Thread.sleep(5);
            controller.restart().resume();
            TestServer.idleUntil(() -> SPUtils.getInstance().getLong("load_interaction_time", 0) > 0);
        }
        // foreground_app must read false here; the default of true applies only if the key is
        // missing.
        assertFalse((Boolean) SPUtil.getParam(RuntimeEnvironment.getApplication(), "foreground_app", true));
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.startsWith("event BAdImp") && l.msg.contains("slotId=Interaction")).count());
    }
}
