package com.talratra.guang.adcore.ad.loader;

/**
 * Base of every ad loader: whether the loader still runs (stopRunning ends it for good) and whether
 * it is paused (the material and risk checks pause a loader whose ad must not be shown).
 */
public abstract class LifeCycleLoader {
    /**
     * volatile, so a stop or pause set on one thread is seen by a loader checking on another.
     */
    private volatile boolean running = true;
    private volatile boolean paused;

    public boolean isRunning() {
        return running;
    }

    /**
     * Nothing sets running back to true once it is cleared.
     */
    public void stopRunning() {
        running = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void destroy() {
        stopRunning();
    }

    /**
     * release goes through destroy, so a subclass that overrides destroy changes release too.
     */
    public void release() {
        destroy();
    }
}
