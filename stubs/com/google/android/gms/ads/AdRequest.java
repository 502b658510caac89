// Stand-in for Google Mobile Ads (an ad service): an ad request with its extras and timeout.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The timeout is only stored and read back in this stub; no request here waits on it, unlike the
 * SDK, which applies it to its network call.
 */
public class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras;
    private final int httpTimeoutMillis;

    private AdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
        httpTimeoutMillis = builder.httpTimeoutMillis;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public int getHttpTimeoutMillis() {
        return httpTimeoutMillis;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private int httpTimeoutMillis = 60000;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder setHttpTimeoutMillis(int millis) {
            httpTimeoutMillis = millis;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
