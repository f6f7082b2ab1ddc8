package com.mivorio.dev623844.app697392;

import android.util.DisplayMetrics;

/**
 * The size photos are decoded to.
 */
final class DecodeSize {

    private DecodeSize() {
    }

    /**
     * The longer side of the device's display, in pixels.
     */
    static int displayLongerSide() {
        final DisplayMetrics metrics = MivorioApplication.getInstance().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
