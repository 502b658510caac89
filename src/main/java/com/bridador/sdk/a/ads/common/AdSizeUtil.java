/*
 * Computes a 16:9 ad size from the screen's shorter side on the first call and caches it in a
 * static array.
 */
package com.bridador.sdk.a.ads.common;

import android.app.Activity;

import com.bridador.sdk.core.util.CommonUtil;

public class AdSizeUtil {

    private static int[] AD_SIZE_16X9;

    public static int[] get16X9AdSize(Activity context) {
        if (AD_SIZE_16X9 == null) {
            int[] screenSize = CommonUtil.getScreenSize(context);
            int minWidth = Math.min(screenSize[0], screenSize[1]);
            // The result is {width, height}. Example: a 1080x1920 screen gives min 1080, so the
            // array is {1920, 1080}. Later calls return the same array, even with another
            // activity.
            AD_SIZE_16X9 = new int[]{(int) (16f * minWidth / 9), minWidth};
        }
        return AD_SIZE_16X9;
    }


}
