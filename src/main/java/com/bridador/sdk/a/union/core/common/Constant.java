package com.bridador.sdk.a.union.core.common;

public class Constant {
    /**
     * The BT banner placements a "bt-random" network picks from.
     */
    public static final String[] BT_AD_PLACEMENT_IDS = {"bt_banner_1", "bt_banner_2", "bt_banner_3"};
}
