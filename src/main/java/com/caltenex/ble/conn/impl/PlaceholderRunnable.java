package com.caltenex.ble.conn.impl;

/**
 * 占位 Runnable
 */
public class PlaceholderRunnable implements Runnable {

    /**
     * Running this always throws, so it must never be posted where it will actually run.
     */
    @Override
    public void run() {
        // Always fails with a NullPointerException.
        throw null;
    }
}
