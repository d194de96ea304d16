/*
 * Runnable that completes the command scheduler's current command when run; the queue passed to
 * the constructor is not stored.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.command.CommandScheduler;

public class GattWriteTimeoutTask implements Runnable {
    public GattWriteTimeoutTask(GattWriteQueue queue) {
    }

    @Override
    public void run() {
        CommandScheduler.CommandSchedulerHolder.instance.completeCurrent();
    }
}
