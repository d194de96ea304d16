package com.caltenex.ble.device.timeout;

/**
 * A timeout bound to a screen's lifecycle: the hooks follow the screen, [isActive] tells whether
 * the timeout still counts.
 */
public abstract class TimeoutBase {
    private boolean active = true;

    /** The kind of timeout. */
    public abstract int getType();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onDestroy();

    /** Starts counting retries anew. */
    public abstract void resetCount(int count);

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
