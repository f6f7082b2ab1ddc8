package com.mivorio.dev623844.app697392;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens through its interstitial, which decides when the start happens.
 */
final class ActivityLauncher {

    /**
     * The app's one interstitial.
     */
    static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    private ActivityLauncher() {
    }

    static void start(final Activity activity, final Intent intent) {
        interstitialHelper.showIfReady(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
