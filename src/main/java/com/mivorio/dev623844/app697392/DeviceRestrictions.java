package com.mivorio.dev623844.app697392;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

/**
 * What this device allows, and the app's share text.
 */
final class DeviceRestrictions {

    private DeviceRestrictions() {
    }

    /**
     * True when this device can't take a wallpaper from the app.
     */
    static boolean isRestricted() {
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    /**
     * A chooser for sending the app's name and its store link as text.
     */
    static Intent createShareIntent(final Activity activity) {
        final String storeLink = activity.getString(R.string.store_link, activity.getPackageName());
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), storeLink));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
