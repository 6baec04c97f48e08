/*
 * Declares lifecycle operations and a runnable for a preload task.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface PreLoadTask {
    boolean isFinished();

    void start();

    void stop();

    Runnable getRunnable();

    void pause();

    void release();

}
