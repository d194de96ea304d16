/*
 * Extends TimeoutBase with a java.util.Timer that the lifecycle callbacks shut down. Pause, stop
 * and destroy each cancel the Timer and mark the object inactive. Resume only cancels the Timer.
 */
package com.caltenex.ble.device.timeout;

import com.caltenex.ble.device.timeout.TimeoutBase;

import java.util.Timer;

public class TimeoutTimer extends TimeoutBase {

    public TimeoutTimer(TimeoutTask task) {
    }

    public TimeoutTimer() {
    }

    public static class Holder {
        /**
         * Created on first access to Holder, because a nested class is initialized lazily.
         */
        public static TimeoutTimer INSTANCE = new TimeoutTimer(null);
    }

    public int timeoutSeconds = 30;
    /**
     * Creating a java.util.Timer starts its background thread. cancelTimer sets this field to
     * null, so any later cancelTimer call does nothing.
     */
    public Timer timer = new Timer();
    public int retryCount = 0;

    @Override
    public int getType() {
        return 116;
    }

    @Override
    public void onPause() {
        terminate(3);
    }

    @Override
    public void onResume() {
        cancelTimer();
    }

    @Override
    public void onStop() {
        terminate(4);
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        setActive(false);
    }

    @Override
    public void resetCount(int count) {
        synchronized (this) {
            retryCount = 0;
        }
    }

    public final void terminate(int code) {
        cancelTimer();
        setActive(false);
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
