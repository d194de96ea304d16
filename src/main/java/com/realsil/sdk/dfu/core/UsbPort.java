/*
 * Opens a USB device, found by its device name, for an update run. open moves state from closed
 * through opening to open or back to closed, then tells the callback the final state on the
 * calling thread. The open connection and the first bulk-out endpoint found are kept together in
 * channel until close drops them.
 */
package com.realsil.sdk.dfu.core;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * The USB link to a device named by its device name. state: 0 closed, 512 opening, 768 open.
 */
public class UsbPort {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPENING = 512;
    public static final int STATE_OPEN = 768;

    /** Hears the port open or fail. */
    public interface Callback {
        void onStateChanged(int state);
    }

    /** The open connection and its bulk-out endpoint. */
    public static class Channel {
        public final UsbDeviceConnection connection;
        public final UsbEndpoint endpoint;

        public Channel(UsbDeviceConnection connection, UsbEndpoint endpoint) {
            this.connection = connection;
            this.endpoint = endpoint;
        }
    }

    public final Context context;
    public final String address;
    public final Callback callback;
    /**
     * Volatile so a sender on another thread sees the state open sets.
     */
    public volatile int state = STATE_CLOSED;
    public Channel channel;

    /**
     * Only context, address and callback are kept.
     */
    public UsbPort(Context context, String address, int vendorId, int productId, Callback callback) {
        this.context = context;
        this.address = address;
        this.callback = callback;
    }

    /** Opens the device's first bulk-out endpoint; the callback hears the result. */
    public synchronized void open() {
        // open and close are synchronized, so one cannot run while the other is mid-way.
        state = STATE_OPENING;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // UsbManager's device list is keyed by device name, so address must be that name; an
        // unknown name leaves device null.
        UsbDevice device = manager == null || manager.getDeviceList() == null ? null : manager.getDeviceList().get(address);
        // Without permission the port stays closed; no permission is asked for here.
        if (device != null && manager.hasPermission(device)) {
            UsbDeviceConnection connection = manager.openDevice(device);
            UsbEndpoint endpoint = bulkOut(device);
            if (connection != null && endpoint != null) {
                channel = new Channel(connection, endpoint);
                state = STATE_OPEN;
            }
        }
        // Any path that did not reach STATE_OPEN ends as STATE_CLOSED, so the callback only ever
        // hears 768 or 0.
        if (state != STATE_OPEN) {
            state = STATE_CLOSED;
        }
        if (callback != null) {
            // The callback runs while the port's lock is held; ConnectionManager's callback turns
            // 768 into connection state 514 and anything else into 0.
            callback.onStateChanged(state);
        }
    }

    public synchronized void close() {
        // Safe to call again: channel is cleared, so a second close only resets the state.
        if (channel != null) {
            channel.connection.close();
            channel = null;
        }
        state = STATE_CLOSED;
    }

    private static UsbEndpoint bulkOut(UsbDevice device) {
        // Interfaces and their endpoints are searched in order; the first endpoint that is both
        // bulk and OUT wins, and null means none exists.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    return endpoint;
                }
            }
        }
        return null;
    }
}
