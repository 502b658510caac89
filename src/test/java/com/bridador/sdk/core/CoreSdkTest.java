/*
 * Robolectric tests of the SDK's online configuration: the fetch at launch, reading params and ad
 * placements back, and how a later update behaves on success, on a failed transport and on a body
 * that is not JSON. Both tests start with TestServer.awaitLaunchConfig and then read state through
 * the ConfigManager singleton and AdNetworkUtils, so each result depends on what the server served
 * last.
 */
package com.bridador.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.core.appconfig.ConfigManager;
import com.bridador.sdk.core.util.BaseRequestUtil;
import com.brirerel.a.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CoreSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * True once any FirebaseAnalytics line begins with "event ReqTime"; the first test waits for
     * this before it takes the recorded request, treating the event as the end of the launch
     * fetch.
     */
    private static boolean reqTimeLogged() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event ReqTime"));
    }

    @Test
    public void launchFetchesConfigReadThroughParamsAndPlacements() throws Exception {
        TestServer.awaitLaunchConfig();
        TestServer.idleUntil(CoreSdkTest::reqTimeLogged);
        RecordedRequest request = TestServer.takeRequest();
        // The path is passed as the assertion message so that a failure shows the whole path,
        // query string included.
        assertTrue(request.getPath(), request.getPath().startsWith("/api/config/v119?"));
        assertEquals("com.brirerel.a", request.getRequestUrl().queryParameter("pkg"));
        assertEquals("google", request.getRequestUrl().queryParameter("channel"));

        // Params come from the served sample: AdLaunchTime reads "5", and a key that is absent
        // gives null, not an empty string.
        ConfigManager config = ConfigManager.getInstance(app);
        assertEquals("5", config.getConfigParams("AdLaunchTime"));
        assertNull(config.getConfigParams("NoSuchKey"));
        // The placement is the first entry of the ad's network array; an ad name with no entry,
        // such as banner2, gives null.
        assertEquals("banner-home", AdNetworkUtils.getAdJSONObject(app, "banner")
                .getJSONArray("network").getJSONObject(0).getString("placementid"));
        assertNull(AdNetworkUtils.getAdJSONObject(app, "banner2"));
    }

    @Test
    public void channelPlacementWinsAndFailedUpdateKeepsConfig() {
        TestServer.awaitLaunchConfig();
        // The next response sets AdLaunchTime to 9 and holds both a plain banner entry and a
        // google channel entry, which differ only in index.
        TestServer.serve("{\"AdLaunchTime\":\"9\",\"adConfig\":{\"banner\":{\"index\":1},\"banner_google\":{\"index\":2}}}");
        AtomicReference<String> result = new AtomicReference<>();
        ConfigManager config = ConfigManager.getInstance(app);
        config.updateOnlineConfig(app, BaseRequestUtil.getParams(app), callback(result));
        // Checked before any idling, so a callback run synchronously inside updateOnlineConfig
        // fails here.
        assertNull("the callback never runs inside the call", result.get());
        TestServer.idleUntil(() -> result.get() != null);
        assertEquals("success", result.get());
        // The launch request carried channel=google, so "banner" resolves to banner_google (index
        // 2) and not to the plain entry (index 1).
        assertEquals(2, AdNetworkUtils.getAdJSONObject(app, "banner").optInt("index"));

        // One pass with a failed transport and one with an unparseable body; result is cleared
        // first so the wait sees only this call's callback, and each pass must end in onError with
        // AdLaunchTime still at the 9 from the last success.
        for (String failure : new String[]{"fail", "not json"}) {
            if (failure.equals("fail")) TestServer.fail(); else TestServer.serve("not json");
            result.set(null);
            config.updateOnlineConfig(app, BaseRequestUtil.getParams(app), callback(result));
            TestServer.idleUntil(() -> result.get() != null);
            assertEquals("error", result.get());
            assertEquals("9", config.getConfigParams("AdLaunchTime"));
        }
    }

    /**
     * Maps the two outcomes to "success" and "error" in the shared reference, which the tests poll
     * while idling.
     */
    private static ConfigManager.ConfigCallBack callback(AtomicReference<String> result) {
        return new ConfigManager.ConfigCallBack() {
            @Override
            public void onSuccess(String data) {
                result.set("success");
            }

            @Override
            public void onError() {
                result.set("error");
            }
        };
    }
}
