package com.airbnb.lottie;

/**
 * Reaches Lottie's package-private PerformanceTracker.setEnabled for unnamed.LottieComposition, a
 * copy of Lottie's class that cannot move here because Lottie has a LottieComposition of its own.
 */
public final class PerformanceTrackerAccess {
    private PerformanceTrackerAccess() {
    }

    /**
     * Sits in Lottie's package only so setEnabled can be reached from outside it; it forwards the
     * call and adds no checks of its own.
     */
    public static void setEnabled(PerformanceTracker tracker, boolean enabled) {
        tracker.setEnabled(enabled);
    }
}
