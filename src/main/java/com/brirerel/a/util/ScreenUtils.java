package com.brirerel.a.util;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {

    /**
     * The height in px of the area the app draws in.
     */
    public static int getAppScreenHeight(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }
}
