package com.mivorio.dev623844.app697392;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app takes the "set as" chooser.
 */
final class WallpaperFallbackHelper {

    private WallpaperFallbackHelper() {
    }

    /**
     * Whether the "set as" chooser is preferred to setting the wallpaper directly: it is, when
     * the picker stands behind it.
     */
    static boolean prefersChooser() {
        return hasFallback();
    }

    static boolean hasFallback() {
        return pickerIntent().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    static void showFallback(final Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
