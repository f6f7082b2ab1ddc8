/*
 * Stand-in for the ad network's interstitial. The ad network is not part of this build and is not
 * rebuilt: no ad is ever loaded or ready, so showIfReady runs the pending action at once.
 */
package com.mivorio.dev623844.app697392;

import android.app.Activity;

final class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected int getState() {
        return AdState.ON_CLOSE;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected boolean canShowFrom(final Activity activity) {
        return false;
    }

    @Override
    protected void requestAd() {
        // Asks no network: there is none.
    }

    @Override
    protected boolean isReadyToShow() {
        return false;
    }
}
