/*
 * Holds what one Bluetooth update run knows: the fixed context, parameters and listener, the
 * target description, progress and the images. Scan and run state are volatile so other threads
 * can read and set them. remoteLock with remoteBusy lets a waiter block until onConnected clears
 * the flag and wakes it.
 */
package com.realsil.sdk.dfu.core;

import android.content.Context;

import com.realsil.sdk.dfu.callback.DfuListener;
import com.realsil.sdk.dfu.event.DfuEvent;
import com.realsil.sdk.dfu.model.DfuParams;
import com.realsil.sdk.dfu.model.DfuResult;
import com.realsil.sdk.dfu.model.ImageData;
import com.realsil.sdk.dfu.utils.AesJni;

import java.util.List;

/**
 * The state of a Bluetooth update run: parameters, target, images, progress and the listener.
 */
public abstract class DfuOperator {
    public final Context context;
    public final DfuParams params;
    public final DfuListener listener;

    public boolean logTag;
    public volatile int scanError;
    public volatile int scanState;
    public volatile boolean userAborted;
    public volatile boolean ready;
    public final Object remoteLock = new Object();
    public volatile boolean remoteBusy;

    public String configAddress;
    public String targetAddress;
    public String targetName;
    public int targetType;
    public int chipType;
    public int chipId;
    public int otaType;
    public int imageFileType;
    public int imageFormat;
    public int blockSize;
    public int progress;
    public boolean encrypted;
    public AesJni aesJni;
    public DfuResult dfuResult;
    public DfuEvent dfuEvent;

    public List imageList;
    public ImageData curImage;
    public ImageData nextImage;

    private final com.realsil.sdk.dfu.info.DfuEvent target = new com.realsil.sdk.dfu.info.DfuEvent();
    private final ProgressInfo result = new ProgressInfo();

    /**
     * params may be null; the target then keeps its defaults, and checkParams reports 4112.
     */
    public DfuOperator(Context context, DfuParams params, DfuListener listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;
        if (params != null) {
            // The parameters' chip type fills both chipType and icType of the target.
            target.chipType = params.chipType;
            target.icType = params.chipType;
        }
    }

    public DfuParams getParams() {
        return params;
    }

    /** What is known about the device being updated. */
    public com.realsil.sdk.dfu.info.DfuEvent getTarget() {
        return target;
    }

    public ProgressInfo getResult() {
        return result;
    }

    /**
     * Records the state every time; the listener only hears it when notify is true and a listener
     * was given.
     */
    public void setState(int state, boolean notify) {
        scanState = state;
        if (notify && listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void setCurrentImage(ImageData image) {
        curImage = image;
    }

    /** 0 when the parameters allow a run; 4112 without parameters. */
    public int checkParams() {
        return params == null ? 4112 : 0;
    }

    /**
     * "AA:BB:CC:DD:EE:FF" as the six bytes a device advertises, least significant first; null for a
     * malformed address.
     */
    public static byte[] addressToBytes(String address) {
        // checkBluetoothAddress only accepts six colon-separated hex pairs, so the split below
        // always yields six parts.
        if (address == null || !android.bluetooth.BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        String[] parts = address.split(":");
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            // Parts are read from the end: "AA:BB:CC:DD:EE:FF" gives bytes[0]=0xFF up to
            // bytes[5]=0xAA; values above 0x7F turn negative in the byte cast, so 0xFF is stored
            // as -1.
            bytes[i] = (byte) Integer.parseInt(parts[5 - i], 16);
        }
        return bytes;
    }

    /** The target device is connected. */
    public void onConnected() {
        // The flag is cleared under the lock before notifyAll, so a thread that checks remoteBusy
        // under remoteLock cannot miss the wake-up.
        synchronized (remoteLock) {
            remoteBusy = false;
            remoteLock.notifyAll();
        }
    }
}
