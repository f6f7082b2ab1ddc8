package com.mivorio.dev623844.app697392;

/**
 * When an interstitial runs its pending action: see InterstitialHelperBase.getState().
 */
final class AdState {
    static final int IMMEDIATE = 0;
    static final int ON_SHOW = 1;
    static final int ON_CLOSE = 2;
    static final int ON_CLOSE_OR_FAIL = 3;

    private AdState() {
    }
}
