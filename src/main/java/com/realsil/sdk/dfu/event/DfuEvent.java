package com.realsil.sdk.dfu.event;

/**
 * One step of an update as reported to the app: its type and value.
 */
public class DfuEvent {
    public final int type;
    public final int value;

    public DfuEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
