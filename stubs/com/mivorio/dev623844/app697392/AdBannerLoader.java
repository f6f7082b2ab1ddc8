/*
 * Stand-in for the ad network's banner loader. The ad network is not part of this build and is
 * not rebuilt: this shows no ad and leaves each layout empty.
 */
package com.mivorio.dev623844.app697392;

import android.app.Activity;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public final class AdBannerLoader {

    /**
     * The screen the last banner was loaded for.
     */
    private static WeakReference<Activity> lastScreen = new WeakReference<>(null);

    private AdBannerLoader() {
    }

    public static void load(final Activity activity, final LinearLayout layout) {
        lastScreen = new WeakReference<>(activity);
    }

    public static void load(final Activity activity, final LinearLayout layout, final AdConfig.Position position) {
        load(activity, layout);
    }

    public static void loadContentAd(final Activity activity, final LinearLayout layout) {
        load(activity, layout);
    }

    public static void onCreateFinished() {
    }

    /**
     * Has the screen the last banner was loaded for load its ads again.
     */
    public static void refresh() {
        final Activity screen = lastScreen.get();
        if (screen instanceof MivorioActivity) {
            ((MivorioActivity) screen).loadAds();
        }
    }
}
