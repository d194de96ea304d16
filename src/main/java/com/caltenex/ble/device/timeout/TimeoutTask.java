package com.caltenex.ble.device.timeout;

import java.util.TimerTask;

/**
 * Scheduled on a Timer, run always throws before the lock is taken.
 */
public class TimeoutTask extends TimerTask {

    @Override
    public void run() {
        // Locking on null always ends in a NullPointerException.
        Object obj = null;
        synchronized (obj) {

        }
    }
}
