package com.bridador.sdk.a.ads.base;

/**
 * A view that requests and shows its own ad.
 */
public interface IView {

    void request();

    void destroy();
}
