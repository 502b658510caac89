package com.bridador.sdk.a.ads.banner;

/**
 * Banner width on a landscape screen: 2/3 of it, 1/2 of it, or all of it.
 */
public enum BannerSizeType {
    SizeType2X3W,
    SizeType1x2W,
    SizeTypeFULLW,
    SizeTypeDefault
}
