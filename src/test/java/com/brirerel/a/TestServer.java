package com.brirerel.a;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridador.sdk.core.appconfig.ConfigManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The online-config server for tests: serves a JSON body on 127.0.0.1 and points the app's config
 * host at it.
 */
public final class TestServer {
    public static final String SAMPLE = System.getProperty("config.file", "stubs/config/online-config.json");
    private static MockWebServer server;
    private static final AtomicReference<MockResponse> response = new AtomicReference<>();

    private TestServer() {
    }

    /**
     * Starts the server once and serves the sample config; TestApp.onCreate calls it before the
     * application starts, so the launch request reaches it.
     */
    public static synchronized void start() {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return response.get();
                }
            });
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each Robolectric sandbox has its own server; the app asks the one of the sandbox it runs in.
        System.setProperty(ConfigManager.HOST_PROPERTY, server.url("/api/config").toString());
        serveSample();
    }

    public static void serveSample() {
        serve(readSample());
    }

    public static String readSample() {
        try {
            return new String(Files.readAllBytes(Paths.get(SAMPLE)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void serve(String json) {
        response.set(new MockResponse().setBody(json));
    }

    /**
     * Once the launch fetch has stored its config, serves this one and waits until the app has
     * fetched it.
     */
    public static void load(String json) {
        awaitLaunchConfig();
        serve(json);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        boolean[] done = {false};
        ConfigManager.getInstance(app).updateOnlineConfig(app, com.bridador.sdk.core.util.BaseRequestUtil.getParams(app),
                new ConfigManager.ConfigCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        done[0] = true;
                    }

                    @Override
                    public void onError() {
                    }
                });
        idleUntil(() -> done[0]);
    }

    /**
     * Runs the main looper until this test's application has stored the config it fetched at
     * launch. A fetch still in flight from an earlier test may log its ReqTime in this one, but
     * it stores into that test's application.
     */
    public static void awaitLaunchConfig() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        idleUntil(() -> ConfigManager.getInstance(app).getAdConfig() != null);
    }

    public static void fail() {
        response.set(new MockResponse().setResponseCode(500));
    }

    public static RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, until the condition holds, for at most
     * five seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("condition not met in 5 s");
    }
}
