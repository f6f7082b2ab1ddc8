package com.mivorio.dev623844.app697392;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds one pending action and runs it at the point getState() chooses: immediately, when the ad
 * shows, on close, or on close or failure. The action is cleared after it runs, so it runs at most
 * once. Banner ads are refreshed after each outcome.
 */
public abstract class InterstitialHelperBase {

    static Context appContext;
    static android.support.v4.content.c localBroadcastManager;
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
                android.support.v4.content.c manager = localBroadcastManager;
                AudioServiceReceiver receiver = audioReceiver;
                synchronized (manager.a) {
                    ArrayList<android.support.v4.content.c.a> records = manager.a.remove(receiver);
                    if (records != null) {
                        // Lists are walked backwards so remove(k) does not shift entries not yet
                        // visited. Action lists left empty are dropped from manager.b.
                        for (int i = records.size() - 1; i >= 0; i--) {
                            android.support.v4.content.c.a record = records.get(i);
                            record.c = true;
                            for (int j = 0; j < record.a.countActions(); j++) {
                                String action = record.a.getAction(j);
                                ArrayList<android.support.v4.content.c.a> actionRecords = manager.b.get(action);
                                if (actionRecords != null) {
                                    for (int k = actionRecords.size() - 1; k >= 0; k--) {
                                        android.support.v4.content.c.a actionRecord = actionRecords.get(k);
                                        if (actionRecord.b == receiver) {
                                            actionRecord.c = true;
                                            actionRecords.remove(k);
                                        }
                                    }
                                    if (actionRecords.size() <= 0) {
                                        manager.b.remove(action);
                                    }
                                }
                            }
                        }
                    }
                }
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
            pendingAction.run();
            // Cleared after running so later close or fail callbacks do not repeat the action.
            pendingAction = null;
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
