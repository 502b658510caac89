/*
 * Cancels requests by tag on the client that OkHttpUtils shares, checking both the dispatcher's
 * waiting calls and its running calls.
 */
package com.bridador.sdk.core.util.http;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Dispatcher;

public class HttpUtil {

    /**
     * Cancels every queued or running request made with this tag.
     */
    public static void cancel(Object tag) {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            // The tag must not be null; a request made with no tag never matches.
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
