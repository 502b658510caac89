/*
 * Declares the ad placement names as string constants on an annotation type that has no elements
 * to set.
 */
package com.bridador.sdk.a.ads.common;

public @interface AdPlacementType {
    //贴片广告
    String PATCH = "patch";
    //激励视频
    String REWARD = "reward";
    //插屏广告
    String INTERACTION = "interaction";
    //插屏广告2
    String INTERACTION2 = "interaction2";
    //横幅广告
    String BANNER = "banner";
    //横幅广告2
    String BANNER2 = "banner2";
}
