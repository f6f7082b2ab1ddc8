/*
 * Drives InterstitialHelperBase through a subclass whose state constant and readiness are fixed at
 * construction. Each action records its name in a shared list, so the tests can check which
 * actions ran and in what order. The tests cover three cases: when showIfReady runs its action at
 * once, when it holds the action until onAdClosed or onAdFailed, and that a newer pending action
 * replaces an older one.
 */
package com.mivorio.dev623844.app697392;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InterstitialHelperBaseTest {

    /**
     * Loading is always false and any activity can show, so only the state constant and the ready
     * flag steer the base class.
     */
    private static final class TestInterstitial extends InterstitialHelperBase {
        private final int state;
        private final boolean ready;

        TestInterstitial(final int state, final boolean ready) {
            this.state = state;
            this.ready = ready;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isAvailable() {
            return ready;
        }

        @Override
        protected boolean isLoading() {
            return false;
        }

        @Override
        protected boolean canShowFrom(final Activity activity) {
            return true;
        }

        @Override
        protected void requestAd() {
        }

        @Override
        protected boolean isReadyToShow() {
            return ready;
        }
    }

    /**
     * JUnit makes a new test instance per test method, so this list starts empty in each test.
     */
    private final List<String> ran = new ArrayList<>();

    private Runnable action(final String name) {
        return () -> ran.add(name);
    }

    @Test
    public void actionRunsAtOnceWhenImmediateOnShowOrNotReady() {
        // Ready ads in the IMMEDIATE and ON_SHOW states make showIfReady return true, and an ad
        // that is not ready makes it return false. The action runs at once in all three cases.
        assertTrue(new TestInterstitial(AdState.IMMEDIATE, true).showIfReady(action("immediate")));
        assertTrue(new TestInterstitial(AdState.ON_SHOW, true).showIfReady(action("on show")));
        assertFalse(new TestInterstitial(AdState.ON_CLOSE, false).showIfReady(action("not ready")));
        assertEquals(Arrays.asList("immediate", "on show", "not ready"), ran);
    }

    @Test
    public void readyAdRunsTheActionOnCloseOnceAndOnFailureOnlyWhenItsStateSays() {
        final TestInterstitial onClose = new TestInterstitial(AdState.ON_CLOSE, true);
        onClose.showIfReady(action("close"));
        // Under ON_CLOSE a failure leaves the action pending. The second close finds nothing left
        // to run, so "close" appears once.
        onClose.onAdFailed();
        assertEquals(Collections.emptyList(), ran);
        onClose.onAdClosed();
        onClose.onAdClosed();
        assertEquals(Collections.singletonList("close"), ran);

        // The list already holds "close". Under ON_CLOSE_OR_FAIL the failure runs the action and
        // appends "fail", and the later close adds nothing.
        final TestInterstitial onCloseOrFail = new TestInterstitial(AdState.ON_CLOSE_OR_FAIL, true);
        onCloseOrFail.showIfReady(action("fail"));
        onCloseOrFail.onAdFailed();
        onCloseOrFail.onAdClosed();
        assertEquals(Arrays.asList("close", "fail"), ran);
    }

    @Test
    public void newActionReplacesOneNotYetRun() {
        final TestInterstitial interstitial = new TestInterstitial(AdState.ON_CLOSE, true);
        interstitial.showIfReady(action("first"));
        interstitial.showIfReady(action("second"));
        interstitial.onAdClosed();
        assertEquals(Collections.singletonList("second"), ran);
    }
}
