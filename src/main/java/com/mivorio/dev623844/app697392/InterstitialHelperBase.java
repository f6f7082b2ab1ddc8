package com.mivorio.dev623844.app697392;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Holds one pending action and runs it at the point getState() chooses: immediately, when the ad
 * shows, on close, or on close or failure. The action is cleared as it runs, so it runs at most
 * once. Banner ads are refreshed after each outcome.
 */
public abstract class InterstitialHelperBase {

    static Context appContext;
    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    static AudioItem lastAudioItem;
    static boolean awaitingPause;
    boolean ready = true;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String playbackState = intent.getStringExtra("");
                    MediaStates.PlaybackState state = MediaStates.PlaybackState.valueOf(playbackState);
                    switch (state) {
                        case Preparing:
                        case Playing: {
                            break;
                        }
                        case Paused: {
                            // Only the first Paused after awaitingPause was set records the item.
                            // The flag is then reset.
                            if (awaitingPause) {
                                AudioItem theLast = (AudioItem) intent.getParcelableExtra("");
                                lastAudioItem = theLast;
                                awaitingPause = false;
                            }

                            break;
                        }
                        case Stopped: {
                            break;
                        }
                    }
                }
            }
        }
    }

    static void unregisterAudioReceiver() {
        if (audioReceiver != null) {
            try {
                // Drops every registration of the receiver from the local broadcast manager.
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException ex) {
                String msg;
                msg = "IllegalArgumentException calling unRegisterReceiver: " + ex
                        .getMessage();

                Log.e("InterstitialHelperBase", msg);
                ex.printStackTrace();
            }
            // Cleared even when removal threw, so a second call does nothing.
            audioReceiver = null;
        }
    }

    private Runnable pendingAction;

    private void runPendingAction() {
        if (pendingAction != null) {
            final Runnable action = pendingAction;
            // Cleared before running so later close or fail callbacks do not repeat the action,
            // and a follow-up action that it sets through showIfReady is kept.
            pendingAction = null;
            action.run();
        }
    }

    protected abstract int getState();

    protected abstract boolean isAvailable();

    protected abstract boolean isLoading();

    protected abstract boolean canShowFrom(Activity activity);

    protected abstract void requestAd();

    protected abstract boolean isReadyToShow();

    protected void onAdShown() {

    }

    protected final void onAdClosed() {
        if (getState() == AdState.ON_CLOSE || getState() == AdState.ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }

        AdBannerLoader.refresh();
    }

    protected final void onAdFailed() {
        if (getState() == AdState.ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }

        AdBannerLoader.refresh();
    }

    /**
     * Replaces any earlier action that has not run yet. The action runs now for IMMEDIATE or
     * ON_SHOW, or when no ad is ready, and otherwise waits for onAdClosed or onAdFailed. The
     * return value reports readiness, not whether the action ran.
     */
    public final boolean showIfReady(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        if (getState() == AdState.IMMEDIATE) {
            runPendingAction();
            AdBannerLoader.refresh();
        }

        boolean ready = isReadyToShow();
        if (!ready || getState() == AdState.ON_SHOW) {
            runPendingAction();
            AdBannerLoader.refresh();
        }

        return ready;
    }

}
