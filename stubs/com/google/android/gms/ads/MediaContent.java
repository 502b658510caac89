// Stand-in for Google Mobile Ads (an ad service): the main image or video of a native ad.
package com.google.android.gms.ads;

public class MediaContent {
    public float getAspectRatio() {
        return 16f / 9f;
    }
}
