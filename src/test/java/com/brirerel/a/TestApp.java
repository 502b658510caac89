package com.brirerel.a;

import com.brirerel.a.base.ShapsApplication;

/**
 * The app as tests start it: the config server runs before the launch asks it for the config.
 */
public class TestApp extends ShapsApplication {
    @Override
    public void onCreate() {
        TestServer.start();
        super.onCreate();
    }
}
