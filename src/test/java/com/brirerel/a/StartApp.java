/*
 * Runs one launch of the app under Robolectric on a landscape screen with native graphics, echoing
 * every log line to stdout. It waits for the first ad impression, sends the app to the background
 * for 6 s, waits for a second config request after the return, and then saves a screenshot of the
 * launcher. main runs this through JUnitCore and exits with 0 only when it succeeds.
 */
package com.brirerel.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brirerel.a.activity.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the host's part of a launch under Robolectric, as a launcher tap
 * would start the app. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Traces go to stderr, and the exit status of 1 on any failure lets a calling shell tell the
     * outcome.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Set before setup, so the launch's own log lines are echoed as well.
        ShadowLog.stream = System.out;
        ActivityController<UnityPlayerActivity> launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event BAdImp")));
        System.out.println("-- config request served: " + TestServer.takeRequest().getRequestLine());
        System.out.println("-- to the background and back after 6 s");
        launcher.pause().stop();
        // ShapsApplication measures the time away with the wall clock.
        Thread.sleep(6000);
        launcher.restart().resume();
        // A return after 6 s is expected to log ReqTime again, so the wait needs at least two such
        // events.
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("event ReqTime")).count() >= 2);

        // The root view is drawn at the screen size set by the qualifiers and written as a
        // lossless PNG under target, relative to the working directory.
        View root = launcher.get().getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
