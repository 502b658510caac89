package com.brirerel.a.screen;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: scales a context's density so a design of designSize dp fills the screen's
 * width (base 0) or height (base 1).
 */
public class ScreenAdapter {
    private static float appDensity;
    private static float appScaledDensity;

    /**
     * Remembers the system density of the app, and follows font-size changes.
     */
    public static void setup(final Application application) {
        final DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        appDensity = metrics.density;
        appScaledDensity = metrics.scaledDensity;
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (newConfig != null && newConfig.fontScale > 0) {
                    appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * unit 0 is dp; base 0 matches the width, 1 the height.
     */
    public static void match(Context context, float designSize, int base, int unit) {
        if (designSize <= 0 || unit != 0) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (appDensity == 0) {
            appDensity = metrics.density;
            appScaledDensity = metrics.scaledDensity;
        }
        int screenSize = base == 0 ? metrics.widthPixels : metrics.heightPixels;
        float density = screenSize / designSize;
        metrics.scaledDensity = density * (appScaledDensity / appDensity);
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
