/*
 * Declares what a per-network ad agent offers: the network types it supports, a load from one
 * Network, a set of tj callbacks that take the network, a request count and request-specific
 * strings, and teardown.
 */
package com.bridador.sdk.a.ads.base;

import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;

import java.util.List;

/**
 * Loads ads from one network at a time and reports each step.
 */
public interface IAgent {

    List<NetworkType> getValidNetworkType();

    void loadAd(Network network);

    void tjReq(Network network, int reqCount, String reqMode);

    void tjLoaded(Network network, int reqCount);

    void tjImp(Network network, int reqCount, String isCache, String reqTime);

    void tjFailed(Network network, int reqCount, String errorCode, String msg, String reqMode, String isCache);

    void tjClick(Network network, int reqCount, String isCache);

    void destroy();
}
