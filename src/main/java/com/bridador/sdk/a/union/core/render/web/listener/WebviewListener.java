package com.bridador.sdk.a.union.core.render.web.listener;

import android.content.Context;

/**
 * What the web page of an ad reports.
 */
public interface WebviewListener {

    void loadFailed();

    void adReady();

    void open(Context context, String url);
}
