package com.caltenex.ble.task;

import java.util.Timer;

/**
 * A transfer to the watch. The transfer reports through the hooks; [timer] guards it against
 * stalling and is cancelled when it ends.
 */
public abstract class BaseTask {
    public Timer timer;
    private boolean transferring;

    /** The command the task transfers with. */
    public abstract int getTaskType();

    public abstract void onTransferFailed();

    public abstract void onTransferProgress(int progress);

    public abstract void onTransferComplete();

    public abstract void onTransferError();

    public abstract void onTransferAborted();

    public boolean isTransferring() {
        return transferring;
    }

    public void setTransferring(boolean transferring) {
        this.transferring = transferring;
    }
}
