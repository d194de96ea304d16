package com.realsil.sdk.dfu.gatt;

/**
 * Whether an update session is running; a finished session is marked inactive.
 */
public class OtaSession {
    private volatile boolean active = true;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
