// Stand-in for Google Mobile Ads (an ad service): revenue of one impression.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
