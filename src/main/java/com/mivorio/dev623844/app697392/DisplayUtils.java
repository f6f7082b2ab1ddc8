/*
 * Reads the display's width and the adaptive-grid flag from a context's resources.
 */
package com.mivorio.dev623844.app697392;

import android.content.Context;

final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Pixels, not density-independent units.
     */
    static int getDisplayWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static boolean isAdaptiveGrid(final Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_grid);
    }
}
