package com.realsil.sdk.dfu.core;

import android.content.Context;

/**
 * Owns the USB port of an update run and carries requests and their answers. Answers go to the
 * thread's readValue, and the thread waiting on readLock is woken.
 */
public class ConnectionManager implements UsbPort.Callback {
    private static final int REQUEST_TYPE_OUT = 0x40;
    private static final int REQUEST_TYPE_IN = 0xC0;
    private static final int TIMEOUT_MS = 5000;

    /** The context the port is opened with, the run's. */
    public Context context;
    public final BaseThread owner;
    public final UsbPort.Callback portCallback = this;
    public UsbPort port;

    public ConnectionManager(BaseThread owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(int state) {
        synchronized (owner.connectLock) {
            owner.mConnectionState = state == UsbPort.STATE_OPEN ? 514 : 0;
            owner.connectCalled = true;
            owner.connectLock.notifyAll();
        }
    }

    /**
     * Sends [opcode] with [payload] as a vendor request and reads the answer; false when the port is
     * not open or the device refuses.
     */
    public boolean sendRequest(int opcode, byte[] payload) {
        UsbPort current = port;
        if (current == null || current.state != UsbPort.STATE_OPEN || current.channel == null) {
            return false;
        }
        byte[] data = payload == null ? new byte[0] : payload;
        int written = current.channel.connection.controlTransfer(REQUEST_TYPE_OUT, opcode, 0, 0, data, data.length, TIMEOUT_MS);
        if (written < 0) {
            return false;
        }
        byte[] answer = new byte[64];
        int read = current.channel.connection.controlTransfer(REQUEST_TYPE_IN, opcode, 0, 0, answer, answer.length, TIMEOUT_MS);
        synchronized (owner.readLock) {
            if (read >= 0) {
                byte[] value = new byte[read];
                System.arraycopy(answer, 0, value, 0, read);
                owner.readValue = value;
            } else {
                owner.readValue = null;
            }
            owner.readCallbackCalled = true;
            owner.readLock.notifyAll();
        }
        return read >= 0;
    }
}
