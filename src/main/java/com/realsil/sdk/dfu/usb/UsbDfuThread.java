/*
 * Drives a firmware upgrade over a USB port as a worker thread: run hands off to runUpgradeLoop,
 * which calls prepareEnvironment to open the port and read the device's packet size, then
 * startDownload to stream the image as bulk transfers. Connection and read results arrive from
 * callbacks that set shared fields (connectCalled, readCallbackCalled, readValue, errorCode,
 * mConnectionState) and wake threads waiting on connectLock or readLock, so each request clears
 * those fields before it waits. The aborted flag is polled between steps and turns failures into
 * 4128. Errors end in handleError, which notifies the listener and sets aborted.
 */
package com.realsil.sdk.dfu.usb;

import sdk.core.android.util.hex.HexUtils;
import sdk.core.android.util.logging.Logger2;
import sdk.core.android.util.speed.SpeedController;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.DfuUtils;
import com.realsil.sdk.dfu.api.DfuOperations;
import com.realsil.sdk.dfu.callback.DfuListener;
import com.realsil.sdk.dfu.core.BaseThread;
import com.realsil.sdk.dfu.core.ConnectionManager;
import com.realsil.sdk.dfu.core.ResponseParser;
import com.realsil.sdk.dfu.core.UsbPort;
import com.realsil.sdk.dfu.event.DfuEvent;
import com.realsil.sdk.dfu.model.ImageData;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Objects;

public class UsbDfuThread extends BaseThread implements DfuOperations {

    /**
     * Sends opcode 5 once the last image is uploaded; a failure is only logged and returns false,
     * so the upgrade is still reported as sent over by the caller.
     */
    public final boolean sendActiveImageAndReset() {
        try {
            Logger2.infoIf(TAG, String.format("<< OPCODE_DFU_CMD_ACTIVE_IMAGE_AND_RESET(0x%04X)", 5));

            boolean sendOver = sendCommand(5, null);

            Logger2.debug(String.format("sendOver : %b", sendOver));
            return sendOver;
        } catch (DfuException e) {
            Logger2.error(String.format("Send OPCODE_DFU_CMD_SEND_OVER failed, ignore it, errorcode= 0x%04X", e.errorCode));
            // Clears the shared error code so this ignored failure does not make a later wait or
            // check think a request failed.
            errorCode = 0;
        }
        return false;
    }

    /**
     * Connects to the device, then (once per environment) reads the bulk buffer size into
     * maxPacketSize and reloads the image; returns false after reporting 4097 when no image is
     * loaded, and throws DfuException for abort, connection or read failures.
     */
    public final boolean prepareEnvironment() throws DfuException {
        String address = this.filePath;
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        notifyState(516, true);
        // Connection is tried in two rounds, each with its own retryCount attempts; 4128 from
        // either round means the user aborted and is rethrown without a second round.
        int result = connectDevice(address, getConfig().retryCount);
        if (result != 0) {
            if (result == 4128) {
                throw new DfuException("aborted, connectRemoteDevice failed", result);
            }
            result = connectDevice(address, getConfig().retryCount);
            if (result != 0) {
                if (result == 4128) {
                    throw new DfuException("aborted, connectRemoteDevice failed", result);
                }
                throw new DfuException("connectRemoteDevice failed", result);
            }
        }
        updateState(514);
        // When the environment is already prepared, the packet size read and image reload are
        // skipped and only the connection is refreshed.
        if (environmentReady) {
            skipEnvironment();
        } else {
            environmentReady = false;
            notifyState(517, true);

            try {
                // Gives the device time to settle after the connection before the first request is
                // sent.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            dfuEvent = new DfuEvent(0, 2);
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            // read the bulk buffer size and wait for the read callback
            Logger2.debugIf(TAG, String.format(Locale.US, "<< OPCODE_DFU_CMD_GET_BULK_BUFFER_SIZE (0x%02X)", 1));
            errorCode = 0;
            byte[] value = null;
            // These three fields are filled by the read callback; clearing them first keeps a
            // value left from an earlier request from being taken as the answer to this one.
            readValue = null;
            readCallbackCalled = false;
            if (getConnectionManager().sendRequest(1, null)) {
                synchronized (readLock) {
                    try {
                        // Waits only if the callback has not already arrived and the connection is
                        // still in state 514; the 15 s wait ends early when the callback notifies
                        // readLock.
                        if (errorCode == 0 && !readCallbackCalled && mConnectionState == 514) {
                            readLock.wait(15000L);
                        }
                    } catch (InterruptedException e) {
                        Logger2.error("mCharacteristicReadCalledLock Sleeping interrupted,e:" + e);
                        errorCode = 259;
                    }
                }
                // A wait that timed out with no error and no callback is reported as 261.
                if (errorCode == 0 && !readCallbackCalled) {
                    Logger2.debugIf(TAG, "read value but no callback");
                    errorCode = 261;
                }
                if (errorCode != 0) {
                    throw new DfuException("Error while send command", errorCode);
                }
                value = readValue;
            }
            // A null value covers both a request that could not be sent and a callback that
            // delivered no data; both end as 270.
            if (value == null) {
                Logger2.error("readBulkBufferSize failed");
                throw new DfuException("readBulkBufferSize failed", 270);
            }

            ResponseParser responseParser = ResponseParser.parse(value);
            if(responseParser != null) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(responseParser.payload);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                if(byteBuffer.remaining() >= 4) {
                    // The first four payload bytes are read as a little-endian int, so payload
                    // bytes 00 02 00 00 give maxPacketSize 512; a shorter payload leaves the
                    // previous maxPacketSize unchanged.
                    maxPacketSize = byteBuffer.getInt(0);
                    Logger2.debug("MAX_PACKET_SIZE=" + maxPacketSize);
                }
            }

            reloadImage();

            if (imageDataList != null && imageDataList.size() > 0) {
                for (ImageData imageData : imageDataList) {
                    Objects.requireNonNull(imageData);
                }
            }

            environmentReady = true;
            Logger2.debug("Ota Environment prepared.");
        }
        // reloadImage is expected to set imageData; without it no upload can start, so 4097 is
        // reported here and runUpgradeLoop stops.
        if (imageData == null) {
            handleError(4097, false);
            return false;
        }
        return true;
    }

    /**
     * Repeats prepare-and-download until the last image is sent, returning true only after the
     * activate-and-reset step; a pending image restarts the loop after opcode 3, and a retryable
     * error restarts it after a one second pause.
     */
    public final boolean runUpgradeLoop() {
        int attempt = 0;
        boolean sendOver = false;
        do {
            if (aborted) {
                handleError(4128, true);
                return false;
            }
            try {
                if (!prepareEnvironment()) {
                    return false;
                }
                if (!startDownload()) {
                    return false;
                }
                // Accumulates bytes across images so the final total reported in totalBytesSent
                // covers every image sent in this run.
                mBytesSent += getProgress().bytesSent;
                if (!getProgress().isLastImage()) {
                    Logger2.debug("has pendding image file to upload");

                    // Restores the original path before the next image so prepareEnvironment
                    // connects to the same device again.
                    filePath = originalFilePath;

                    needsWorkMode = workMode != 0;

                    mBytesSent = 0;

                    startDfu();
                    // continue in a do-while jumps to the condition, which is still true here, so
                    // the next image starts at once without the one second sleep.
                    continue;
                } else {
                    Logger2.debug("no pendding image file to upload.");
                    getProgress().totalBytesSent = mBytesSent;
                    sendActiveImageAndReset();
                    notifyState(258, true);
                    // Set whether or not opcode 5 succeeded, which ends the loop.
                    sendOver = true;
                }
            } catch (DfuException e) {
                Logger2.error(DfuUtils.stateToString(dfuState) + ", " + e.toString());
                int error = e.errorCode;
                // first check USER_ABORTED, unnecessary to disconnect remote device
                if (error == 4128) {
                    handleError(error, true);
                    return sendOver;
                } else if (error == 4097) {
                    handleError(error, false);
                    return sendOver;
                } else {
                    attempt++;
                    // in normal work mode, errors flagged with 0x800 are retried once
                    if (workMode == 0 && attempt < 2 && (error & 0x800) != 0) {
                        notifyError(error);
                    } else {
                        // Tells the device about the failure before giving up, and in normal work
                        // mode closes the connection so it is not left open.
                        sendException();
                        if (workMode == 0) {
                            closeGatt();
                        }
                        handleError(error, false);
                        return sendOver;
                    }
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }

        } while (!sendOver);
        return sendOver;
    }

    /**
     * Sends opcode 10 to tell the device the upgrade failed; like sendActiveImageAndReset it
     * swallows errors and clears errorCode.
     */
    public final void sendException() {
        try {
            Logger2.infoIf(TAG, String
                    .format("<< OPCODE_DFU_CMD_EXCEPTION(0x%04X)", 10));

            boolean reset = sendCommand(10, null);

            Logger2.debug(String.format("reset system : %b", reset));
        } catch (DfuException e) {
            Logger2.error(String.format("Send OPCODE_DFU_CMD_EXCEPTION failed, ignore it, errorcode= 0x%04X", e.errorCode));
            errorCode = 0;
        }
    }

    /**
     * Sends opcode 2, optionally repositions the image for a resumed upload, then sends the image
     * in packets of maxPacketSize bytes until progress reports nothing left; returns false only
     * when aborted before starting.
     */
    public final boolean startDownload() throws DfuException {
        if (aborted) {
            handleError(4128, true);
            return false;
        }
        notifyState(526, true);

        Logger2.infoIf(TAG, String.format("mOtaWorkMode=%s, ICType=%s", DfuUtils.workModeToString(workMode),
                DfuUtils.icTypeToString(getDeviceInfo().icType)));

        Logger2.verbose(getProgress().toString());

        Logger2.infoIf(TAG, String
                .format("<< OPCODE_DFU_CMD_START_DOWNLOAD(0x%04X)", 2));

        boolean rlt = sendCommand(2, null);

        Logger2.debug(String.format("start download : %b", rlt));

        if (!rlt) {
            throw new DfuException("start download failed", 279);
        }

        // check if the image file has been used
        if (getProgress().bytesSent != mImageUpdateOffset) {
            Logger2.warn("mBytesSent != mImageUpdateOffset, reload image bin file");
            reloadImage();
            int skipOffset = mImageUpdateOffset;
            try {
                int read;
                if (skipOffset != 0) {
                    // the 12-byte header is not part of the skipped data
                    skipOffset -= 12;
                    int max = Math.max(skipOffset, 0);
                    byte[] skipBuf = new byte[getProgress().imageSize];
                    read = imageData.read(skipBuf, 0, max);
                } else {
                    read = 0;
                }
                // The number of bytes actually skipped becomes the progress start offset, and
                // stays unchanged if the read throws.
                getProgress().setStartOffset(read);
            } catch (IOException e) {
                Logger2.error(e.toString());
            }
        }

        getProgress().start();

        ImageData image = this.imageData;
        Logger2.debug(String.format(Locale.US, "uploadFirmwareImage: %s", DfuUtils.workModeToString(workMode)));
        errorCode = 0;
        uploadStopped = false;
        // packetSize is taken once, so a later change to maxPacketSize only affects the
        // end-of-file check below, not the buffer size.
        int packetSize = maxPacketSize;
        byte[] buffer = new byte[packetSize];
        boolean firstPacket = true;
        while (!uploadStopped) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            SpeedController controller = speedController;
            if (controller != null && controller.enabled) {
                // Marks the start of this packet's timing so throttle at the bottom of the loop
                // can pace the transfer.
                controller.startTime = System.nanoTime();
                Logger2.debugIf(true, "start speed control");
            }
            Logger2.verbose(getProgress().toString());
            int length;
            try {
                if (firstPacket) {
                    // the first packet starts with the 12-byte image header
                    System.arraycopy(image.header, 0, buffer, 0, 12);
                    // With packetSize 512, up to 500 image bytes follow the header, so the first
                    // packet is at most 512 bytes; if nothing is read it holds only the 12 header
                    // bytes.
                    int payloadSize = packetSize - 12;
                    byte[] payload = new byte[payloadSize];
                    length = image.readPacket(payload, payloadSize);
                    if (length > 0) {
                        System.arraycopy(payload, 0, buffer, 12, length);
                        length += 12;
                    } else {
                        length = 12;
                    }
                    Logger2.verbose("buffer 2:" + HexUtils.toHex(buffer));
                    getProgress().setHeaderBytes(12);
                    getProgress().setStartOffset(0);
                    firstPacket = false;
                } else {
                    length = image.readPacket(buffer, packetSize);
                }
                // When fewer than maxPacketSize bytes remain, the packet length is cut to the
                // remaining count so bytes past the image end in the buffer are not sent.
                if (getProgress().getRemainingBytes() < maxPacketSize) {
                    Logger2.infoIf(TAG, "reach the end of the file, only read some");
                    length = getProgress().getRemainingBytes();
                }
                // A zero length is normal only when progress is complete; otherwise the image
                // ended early and the upload fails with 257.
                if (length <= 0) {
                    if (!getProgress().isComplete()) {
                        Logger2.error("Error while reading file with size: " + length);
                        throw new DfuException("Error while reading file", 257);
                    }
                    Logger2.info("image file has already been send over");
                    break;
                }
            } catch (IOException e) {
                throw new DfuException("Error while reading file", 257);
            }
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            boolean written;
            if (length < 0) {
                Logger2.warn("value == null || size < 0");
                written = false;
            } else {
                // resend keeps the inner loop running; a successful transfer clears it, while a
                // failure sets errorCode, which is thrown at the end of the same pass.
                resend = true;
                written = false;
                int tries = 0;
                while (resend) {
                    this.packetWritten = false;
                    // On a repeat attempt the thread waits one second and checks for abort before
                    // sending again.
                    if (tries > 0) {
                        try {
                            Logger2.debugIf(TAG, "re-send command just wait a while");
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (aborted) {
                            throw new DfuException("user aborted", 4128);
                        }
                    }
                    ConnectionManager manager = getConnectionManager();
                    Objects.requireNonNull(manager);
                    written = false;
                    if (packetSize > 0) {
                        int min = Math.min(packetSize, length);
                        if (min > 0) {
                            byte[] packet = new byte[min];
                            System.arraycopy(buffer, 0, packet, 0, min);
                            UsbPort port = manager.port;
                            if (port == null) {
                                Logger2.warn("mPort == null");
                            } else if (port.state == 768) {
                                UsbPort.Channel channel = null;
                                synchronized (port) {
                                    // The state is checked again under the port's lock so the
                                    // channel is taken only while the port is still open; the
                                    // channel lock then keeps the transfer from overlapping other
                                    // uses of the same channel.
                                    if (port.state == 768) {
                                        channel = port.channel;
                                    }
                                }
                                if (channel != null) {
                                    synchronized (channel) {
                                        if (min > 0) {
                                            if (channel.connection == null) {
                                                Logger2.warn("mmConnection == null");
                                                written = false;
                                            } else {
                                                try {
                                                    Logger2.verbose(String.format(Locale.US, "<< (%d)%s",
                                                            min, HexUtils.toHex(packet)));
                                                    // Android bulkTransfer returns the number of bytes
                                                    // moved or a negative value on failure, so any
                                                    // non-negative result counts as written; the timeout
                                                    // is 150000 ms.
                                                    int bulkTransfer = channel.connection.bulkTransfer(channel.endpoint,
                                                            packet, min, 150000);
                                                    Logger2.verbose("bulkTransfer : " + bulkTransfer);
                                                    written = bulkTransfer >= 0;
                                                } catch (Exception e) {
                                                    Logger2.error("bulkTransfer : " + e.toString());
                                                    written = false;
                                                }
                                            }
                                        } else {
                                            written = false;
                                        }
                                    }
                                }
                            } else {
                                Logger2.debug("usb not connected");
                            }
                        }
                    }
                    if (!written) {
                        Logger2.warn("writePacket failed");
                        errorCode = 267;
                        resend = true;
                        written = false;
                    } else {
                        this.packetWritten = true;
                        resend = false;
                    }
                    // More than three tries without an error raises 268.
                    if (errorCode == 0 && tries > 3) {
                        Logger2.error("send command reach max try time");
                        errorCode = 268;
                    } else {
                        tries++;
                    }
                    if (errorCode != 0) {
                        throw new DfuException("Error while send command", errorCode);
                    }
                }
            }
            if (written) {
                // Only successfully written bytes advance the progress and are reported to
                // listeners.
                getProgress().addBytesSent(length);
                notifyProgress();
            }
            controller = speedController;
            if (controller != null) {
                controller.throttle();
            }
        }
        getProgress().finish();
        return true;
    }

    public final void startDfu() throws DfuException {
        notifyState(521, true);
        Logger2.debugIf(TAG, String
                .format(Locale.US, "<< OPCODE_DFU_CMD_START_DFU(0x%04X)", 3));

        boolean rlt = sendCommand(
                3,
                null);

        Logger2.verbose(String.format("start dfu : %b", rlt));
        if (rlt) {
            return;
        }
        throw new DfuException("start dfu failed", 279);
    }

    /**
     * Connect to device.
     *
     * @param address address of the device to connect to.
     */
    public final int connectDevice(final String address, final int retryCount) {
        int retry = 0;
        while (true) {
            if (!aborted) {
                updateState(256);

                errorCode = 0;
                // Cleared before opening so only a callback from this attempt can wake the wait
                // below.
                connectCalled = false;

                Logger2.debugIf(TAG, "Connecting to device..." + address);

                ConnectionManager manager = getConnectionManager();
                UsbPort port = manager.port;

                // 0: a new port is opened, 1: already open, 2: already connecting
                int openResult = 0;
                if (port != null) {
                    int portState = port.state;
                    if (portState == 768) {
                        Logger2.warn("DEVICE_ALREADY_OPEN ");
                        openResult = 1;
                    } else if (portState == 512) {
                        Logger2.warn("UsbPort is already connecting");
                        openResult = 2;
                    } else if (portState == 0) {
                        Logger2.warn("UsbPort is not open, try to closing port");
                        manager.port.close();
                        manager.port = null;
                    }
                }
                // A new port is created for cases 0 and also when none existed; for case 2 the
                // existing connection attempt is left running and simply waited on.
                if (openResult == 0) {
                    UsbPort newPort = new UsbPort(manager.context, address, 0, 0, manager.portCallback);
                    manager.port = newPort;
                    newPort.open();
                }

                int result;
                if (openResult == 1) {
                    Logger2.debug("already connected");
                    result = 0;
                } else {
                    // we need to wait for connection state change when it is not connected
                    try {
                        synchronized (connectLock) {
                            // Skips the wait when the callback already came before the lock was
                            // taken, so its notify is not missed; otherwise waits up to 32 s.
                            if (!connectCalled && (errorCode == 0)) {
                                Logger2.debugIf(TAG, "wait for connect gatt for 32000 ms");
                                connectLock.wait(32000L);
                            }
                        }
                    } catch (final InterruptedException e) {
                        Logger2.error("Sleeping interrupted : " + e.toString());
                        errorCode = 259;
                    }
                    if (errorCode == 0) {
                        // No callback within the wait gives 260; a callback that left a state
                        // other than 514 gives 264.
                        if (!connectCalled) {
                            Logger2.warn("wait for connect, but can not connect with no callback");
                            errorCode = 260;
                        } else if (mConnectionState != 514) {
                            Logger2.warn("connect with some error, please check. mConnectionState="
                                    + mConnectionState);
                            errorCode = 264;
                        }
                    }

                    if (errorCode == 0) {
                        Logger2.infoIf(TAG, "connected the device which going to upgrade");
                    }
                    result = errorCode;
                }

                if (result != 0) {
                    // 133 is GATT_ERROR, no disconnect is needed then
                    if ((result & ~0x800) != 133) {
                        int connectionState = mConnectionState;
                        // States 0 and 1280 mean there is nothing left to disconnect.
                        if ((connectionState == 0) || (connectionState == 1280)) {
                            Logger2.debugIf(TAG, "already disconnect");
                        } else {
                            if (gatt != null) {
                                updateState(1024);
                                Logger2.debugIf(TAG, "disconnect()");
                                gatt.disconnect();
                                closeGatt();
                            } else {
                                Logger2.debugIf(TAG, "gatt == null");
                                updateState(0);
                            }
                        }
                    } else {
                        Logger2.warnIf(TAG, "connect fail with GATT_ERROR, do not need disconnect");
                    }
                    // 1280 is set after every failed attempt, so the next attempt starts from a
                    // disconnected state.
                    updateState(1280);
                    // sleep, then connect again while retries remain
                    try {
                        // Pauses 1.6 s between attempts so the device can recover before the port
                        // is opened again.
                        Thread.sleep(1600);
                    } catch (final InterruptedException ignore) {
                        ignore.printStackTrace();
                    }
                } else {
                    return 0;
                }
                retry++;
                if (retry < retryCount) {
                    continue;
                }
                return result;
            } else {
                return 4128;
            }
        }
    }

    @Override
    public void run() {
        // Checks the environment first and reports any nonzero result through handleError without
        // touching the device.
        super.run();
        try {
            setName("UsbDfuTask");
            Logger2.info("UsbDfuTask running...");
            int result = checkEnvironment();
            if (result != 0) {
                handleError(result, false);
                return;
            }
            notifyState(514, true);

            filePath = originalFilePath;
            // needsWorkMode is true for any work mode other than 0, the normal mode used by the
            // retry rules in runUpgradeLoop.
            needsWorkMode = workMode != 0;

            runUpgradeLoop();
            releaseImage(imageData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e.toString());
            // Any unexpected exception is reported with error code 0 so the listener still learns
            // the run ended.
            handleError(0, false);
        }
        Logger2.debugIf(TAG, "DfuThread stopped");
        // Only a thread that ended in state 525 reports state 259.
        if (dfuState == 525) {
            notifyState(259, true);
        }
    }

    /**
     * Handle error. Unless aborted, the error state is notified; the image is released and
     * the error code is passed to the {@link DfuListener}. Afterwards the aborted flag is set.
     *
     * @param error     Dfu error code
     * @param showError If true, OPCODE_DFU_CMD_EXCEPTION is sent to the device
     */
    public final void handleError(int error, boolean showError) {
        // Once aborted is set, every error is reported as 4128 and the error state 260 is not
        // sent, so a second call after a first failure reports only an abort.
        if (aborted) {
            error = 4128;
        }
        if (error != 4128) {
            notifyState(260, true);
        }
        // handle error message
        Logger2.debugIf(TAG, String.format("error = 0x%04X", error));
        if (showError) {
            sendException();
        }
        releaseImage(imageData);
        notifyError(error);

        DfuListener listener = this.listener;
        if (listener != null) {
            listener.onError(error);
        }

        // Setting aborted last makes runUpgradeLoop, connectDevice and the upload loop stop at
        // their next check.
        aborted = true;
    }
}
