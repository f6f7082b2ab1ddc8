package com.mivorio.dev623844.app697392;

/**
 * Ad settings that screens hand to AdBannerLoader.
 */
public final class AdConfig {

    /**
     * Where on the screen a banner stands.
     */
    public enum Position {
        CONTENT
    }

    private AdConfig() {
    }
}
