package com.realsil.sdk.dfu.core;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.callback.DfuListener;
import com.realsil.sdk.dfu.event.DfuEvent;
import com.realsil.sdk.dfu.model.ImageData;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sdk.core.android.util.speed.SpeedController;

/**
 * The state an update run shares with its steps: the link, the images, progress and the locks the
 * answers of the device wake.
 */
public abstract class BaseThread extends Thread {
    /** Whether the run logs its steps. */
    public boolean TAG = true;

    /** Set before the run starts; the USB port is opened with it. */
    public Context context;
    public DfuListener listener;
    public DfuEvent dfuEvent;

    public volatile boolean aborted;
    public volatile int errorCode;
    public volatile int dfuState;
    public volatile int mConnectionState;

    public int workMode;
    public boolean needsWorkMode;
    public String filePath;
    public String originalFilePath;
    public BluetoothGatt gatt;

    public final Object connectLock = new Object();
    public volatile boolean connectCalled;
    public final Object readLock = new Object();
    public volatile boolean readCallbackCalled;
    public volatile byte[] readValue;

    public boolean environmentReady;
    public int maxPacketSize = 20;
    public boolean resend;
    public volatile boolean packetWritten;
    public volatile boolean uploadStopped;
    public int mBytesSent;
    public int mImageUpdateOffset;
    public SpeedController speedController;

    public List<ImageData> imageDataList = new ArrayList<>();
    public ImageData imageData;

    private final ProgressInfo progress = new ProgressInfo();
    private final DfuConfig config = new DfuConfig();
    private final OtaDeviceInfo deviceInfo = new OtaDeviceInfo();
    private final ConnectionManager connectionManager;

    protected BaseThread() {
        this.connectionManager = new ConnectionManager(this);
    }

    public ProgressInfo getProgress() {
        return progress;
    }

    public DfuConfig getConfig() {
        return config;
    }

    public OtaDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ConnectionManager getConnectionManager() {
        connectionManager.context = context;
        return connectionManager;
    }

    /** 0 when there is at least one image to send, 4097 otherwise. */
    public int checkEnvironment() {
        if (imageDataList == null || imageDataList.isEmpty()) {
            return 4097;
        }
        return 0;
    }

    /** Used when the environment was prepared by an earlier attempt. */
    public void skipEnvironment() {
        notifyState(514, false);
    }

    public void updateState(int state) {
        mConnectionState = state;
    }

    /** Records the state and, when [notify], tells the listener. */
    public void notifyState(int state, boolean notify) {
        dfuState = state;
        if (notify && listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void notifyProgress() {
        if (listener != null) {
            listener.onProgressChanged(progress.bytesSent, progress.imageSize);
        }
    }

    public void notifyError(int error) {
        errorCode = error;
    }

    /**
     * Sends a command without waiting for an answer; a refused command stops the run.
     */
    public boolean sendCommand(int opcode, byte[] payload) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        return getConnectionManager().sendRequest(opcode, payload);
    }

    /** Opens the current image again from its start. */
    public void reloadImage() throws DfuException {
        releaseImage(imageData);
        if (imageDataList == null || imageDataList.isEmpty()) {
            imageData = null;
            return;
        }
        imageData = imageDataList.get(Math.min(progress.imageIndex, imageDataList.size() - 1)).reopen();
        progress.imageSize = imageData.getSize();
    }

    public void releaseImage(ImageData image) {
        if (image == null) {
            return;
        }
        try {
            image.close();
        } catch (IOException e) {
            // The image is dropped either way.
        }
    }

    public void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
