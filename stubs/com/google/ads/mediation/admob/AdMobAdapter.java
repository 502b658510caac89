// Stand-in for Google Mobile Ads (an ad service): the AdMob adapter, named as the key of its extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
