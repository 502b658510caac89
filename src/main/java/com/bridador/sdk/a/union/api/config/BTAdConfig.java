/*
 * Holds the display values for a BT ad and is created through its Builder: set the size, platform,
 * placement id and ext entries, then call build. Numbers that are never set stay 0, and the
 * placement id stays null.
 */
package com.bridador.sdk.a.union.api.config;

import java.util.HashMap;
import java.util.Map;

/**
 * What a BT ad shows: its size in px, platform, placement and extra values such as the landing
 * page "BtBannerLp".
 */
public class BTAdConfig {
    private final int width;
    private final int height;
    private final int adPlatform;
    private final String placementId;
    /**
     * This is the Builder's own map rather than a copy, so an addExt call on the same Builder
     * after build also shows up here.
     */
    private final Map<String, String> ext;

    private BTAdConfig(Builder builder) {
        width = builder.width;
        height = builder.height;
        adPlatform = builder.adPlatform;
        placementId = builder.placementId;
        ext = builder.ext;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getExt(String key) {
        // Null for a key that was never added.
        return ext.get(key);
    }

    public static class Builder {
        private int width;
        private int height;
        private int adPlatform;
        private String placementId;
        private final Map<String, String> ext = new HashMap<>();

        /**
         * A width or height of 0 or less makes BTBannerAd fill the parent on that side.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAdPlatform(int adPlatform) {
            this.adPlatform = adPlatform;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder addExt(String key, String value) {
            ext.put(key, value);
            return this;
        }

        public BTAdConfig build() {
            return new BTAdConfig(this);
        }
    }
}
