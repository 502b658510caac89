/*
 * Lists the ad networks a Network entry can name; NetworkUnknown stands for any unrecognized "p"
 * value.
 */
package com.bridador.sdk.a.ads.common;

public enum NetworkType {

    /**
     * 未知渠道
     */
    NetworkUnknown,

    /**
     * Google
     */
    NetworkGoogle,
    /**
     * Chuanyin
     */
    NetworkChuanyin,
    /**
     * BT
     */
    NetworkBT;


}
