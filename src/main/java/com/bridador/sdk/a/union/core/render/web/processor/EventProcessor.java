/*
 * Base for handlers of an ad page's command URLs. Subclasses get the context and the listener to
 * report back through, and processor receives each URL.
 */
package com.bridador.sdk.a.union.core.render.web.processor;

import android.content.Context;

import com.bridador.sdk.a.union.core.render.web.listener.WebviewListener;

/**
 * Handles the command URLs that an ad's web page opens.
 */
public abstract class EventProcessor {
    protected Context context;
    protected WebviewListener webviewListener;

    public EventProcessor(Context context, WebviewListener webviewListener) {
        this.context = context;
        this.webviewListener = webviewListener;
    }

    public abstract void processor(String url);
}
