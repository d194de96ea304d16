/*
 * Runs the shared part of a GATT update. The constructor takes the address and settings from the
 * parameters; prepare checks Bluetooth and the address, scanning may replace deviceAddress or
 * otaDeviceAddress, and loadImageFiles opens the images into binInputStream and
 * nextBinInputStream. Blocking operations clear their done flag, start the GATT request, then wait
 * once on their lock for at most ten seconds; the GATT callback sets the flag and notifies. A
 * nonzero currentErrorState makes command and packet writes throw, whatever step recorded it.
 */
package com.realsil.sdk.dfu.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.callback.DfuListener;
import com.realsil.sdk.dfu.core.DfuConfig;
import com.realsil.sdk.dfu.core.ProgressInfo;
import com.realsil.sdk.dfu.image.ImageFileLoader;
import com.realsil.sdk.dfu.model.DfuParams;
import com.realsil.sdk.dfu.model.ImageData;
import com.realsil.sdk.dfu.model.ImageRequest;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.profile.GattUuids;
import com.realsil.sdk.dfu.utils.AesJni;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rtk.sdk.core.lib.ble.scanner.ScanParams;
import rtk.sdk.core.lib.ble.scanner.filter.ScanFilter;

/**
 * The shared part of a GATT update run: its state, the images, and the blocking GATT operations.
 * Each operation starts a GATT request and waits on its lock until the task's GATT callback marks
 * it done (readCompleted, writeCompleted, notificationReceived), a GATT error is recorded in
 * currentErrorState, or it times out.
 */
public abstract class BaseGattDfuTask extends Thread {
    /**
     * The longest single wait for a write, read, descriptor write or MTU answer.
     */
    private static final long OPERATION_TIMEOUT_MS = 10000L;
    /**
     * The longest wait for a busy device to report idle.
     */
    private static final long REMOTE_IDLE_TIMEOUT_MS = 60000L;

    public final Context context;
    public final DfuParams params;
    public final DfuListener dfuListener;
    public final BluetoothAdapter bluetoothAdapter;
    public GattLayer gattLayer;
    public final OtaSession otaSession = new OtaSession();

    public boolean debugEnabled;
    public boolean configLoaded;
    public volatile boolean aborted;
    public volatile int processState;
    public volatile int connectionState;
    /**
     * Nonzero once a step fails: 259 after an interrupted wait, 257 when seeking an image fails,
     * 0x400 | 257 (1281) when service discovery cannot start.
     */
    public volatile int currentErrorState;

    public int otaWorkMode;
    public boolean otaModeEntered;
    public boolean otaEnvironmentPrepared;
    public boolean autoActiveEnabled = true;
    public String deviceAddress;
    public String otaDeviceAddress;
    public BluetoothGatt connectedGatt;

    public OtaDeviceInfo initialDeviceInfo;
    public int remoteOtaFunctionInfo;
    public int originalFwVersion;
    public int imageUpdateOffset;
    public int[] imageVersions = new int[0];
    public AesJni aesCipher = new AesJni();

    public List<ImageData> binInputStreams = new ArrayList<>();
    public ImageData binInputStream;
    public ImageData nextBinInputStream;
    /**
     * A copy of bytesSent taken after each packet write.
     */
    public int bytesSentBuffer;
    public boolean imageSendOver;
    public int maxPacketSize = 20;
    public int currentMaxBufferSize;
    public int bufferCheckMtuSize = 20;

    /**
     * connectionLock is shared by descriptor writes and MTU requests; both clear
     * connectionNotified first, so only one of them may be awaited at a time.
     */
    public final Object connectionLock = new Object();
    public volatile boolean connectionNotified;
    public final Object notificationLock = new Object();
    public volatile boolean notificationEnabled;
    public volatile boolean notificationReceived;
    public volatile byte[] notificationValue;
    public final Object remoteStateLock = new Object();
    public volatile boolean remoteBusy;
    public final Object readLock = new Object();
    public volatile boolean readCompleted;
    public volatile byte[] readValue;
    public final Object writeLock = new Object();
    public volatile boolean writeCompleted;
    public volatile boolean writeRetransmit;
    public volatile boolean mtuChanged;

    private final DfuConfig dfuConfig = new DfuConfig();
    private final OtaDeviceInfo otaDeviceInfo = new OtaDeviceInfo();
    private final ProgressInfo progressInfo = new ProgressInfo();

    /**
     * params must not be null. Both addresses start as the parameters' address until a scan
     * replaces one. loadConfig runs here, so a subclass override runs before the subclass's own
     * field initializers.
     */
    public BaseGattDfuTask(Context context, DfuParams params, DfuListener listener) {
        this.context = context;
        this.params = params;
        this.dfuListener = listener;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = manager == null ? null : manager.getAdapter();
        this.deviceAddress = params.address;
        this.otaDeviceAddress = params.address;
        loadConfig();
    }

    /** Takes the address and logging from the parameters; subclasses add their settings. */
    public void loadConfig() {
        dfuConfig.address = params.address;
        // Any nonzero log level turns debugging on.
        debugEnabled = params.logLevel != 0;
    }

    public DfuConfig getDfuConfig() {
        return dfuConfig;
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    public ProgressInfo getProgressInfo() {
        return progressInfo;
    }

    /** 0 when the run can start: Bluetooth present and a valid address. */
    public int prepare() {
        // The adapter is checked first, so a device without Bluetooth gives 4113 even for a bad
        // address.
        if (bluetoothAdapter == null) {
            return 4113;
        }
        // checkBluetoothAddress needs uppercase hex, so "aa:bb:cc:dd:ee:ff" fails with 4112.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            return 4112;
        }
        return 0;
    }

    public ScanParams createScanParams() {
        ScanParams scanParams = new ScanParams();
        scanParams.address = deviceAddress;
        return scanParams;
    }

    /**
     * Scans for the device in update mode and keeps its address in otaDeviceAddress; throws when
     * none is found in [timeoutMillis].
     */
    public void scanOtaDevice(ScanParams scanParams, long timeoutMillis) throws DfuException {
        // The timeout is given by the caller here, while scanTargetDevice takes it from
        // scanParams.
        otaDeviceAddress = scan(scanParams, timeoutMillis, "didn't find the ota device");
    }

    /** Scans for the device in normal mode and keeps its address in deviceAddress. */
    public void scanTargetDevice(ScanParams scanParams) throws DfuException {
        deviceAddress = scan(scanParams, scanParams.timeoutMillis, "didn't find the target device");
    }

    /**
     * Blocks the calling thread until the first matching result or the timeout, and returns that
     * device's address.
     */
    private String scan(final ScanParams scanParams, long timeoutMillis, String notFound) throws DfuException {
        // A missing or disabled adapter gives no scanner, reported as 265.
        BluetoothLeScanner scanner = bluetoothAdapter == null || !bluetoothAdapter.isEnabled() ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new DfuException("bluetooth is off", 265);
        }
        final Object found = new Object();
        // A one-element array, because the anonymous callback can only capture effectively final
        // variables.
        final String[] address = new String[1];
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] data = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                // With no filters a result matches only by address, case-insensitively;
                // String.valueOf turns a null address into "null", which matches nothing. With
                // filters the address is ignored and any single matching filter suffices.
                boolean match = scanParams.scanFilters.isEmpty()
                        ? result.getDevice().getAddress().equalsIgnoreCase(String.valueOf(scanParams.address))
                        : false;
                for (ScanFilter filter : scanParams.scanFilters) {
                    match |= filter.matches(result.getDevice().getAddress(), data);
                }
                if (match) {
                    // Setting the address and notifying under the same monitor lets the waiting
                    // thread wake early.
                    synchronized (found) {
                        address[0] = result.getDevice().getAddress();
                        found.notifyAll();
                    }
                }
            }
        };
        scanner.startScan(callback);
        try {
            synchronized (found) {
                // A match that came between startScan and this block is seen here, so the thread
                // does not wait out the whole timeout.
                if (address[0] == null) {
                    found.wait(timeoutMillis);
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the run falls through to the not-found check.
            Thread.currentThread().interrupt();
        } finally {
            // The scan stops on a match, a timeout or an interrupt alike.
            scanner.stopScan(callback);
        }
        if (address[0] == null) {
            throw new DfuException(notFound, 265);
        }
        return address[0];
    }

    /** Uses what an earlier round learned about the device. */
    public void reuseOtaEnvironment() {
        // Without earlier information only the process state is set, and the listener is not told.
        if (initialDeviceInfo != null) {
            otaDeviceInfo.icType = initialDeviceInfo.icType;
            otaDeviceInfo.otaVersion = initialDeviceInfo.otaVersion;
        }
        notifyProcessStateChanged(517, false);
    }

    /** Moves to the next image of the file. */
    public void prepareNextRound() {
        binInputStream = nextBinInputStream;
        // With images [A, B, C] and next B, the current becomes B and next C; with next C the
        // current is C and next null. A null next gives indexOf -1, so both end as null.
        int next = binInputStreams.indexOf(nextBinInputStream) + 1;
        nextBinInputStream = next > 0 && next < binInputStreams.size() ? binInputStreams.get(next) : null;
    }

    /** Loads the valid images of the parameters' file; the first becomes the one to send. */
    public void loadImageFiles() throws DfuException {
        ImageRequest request = new ImageRequest();
        request.context = context;
        // The request carries whatever icType is known at call time.
        request.path = params.filePath;
        request.sourceType = params.fileType;
        request.icType = otaDeviceInfo.icType;
        List<ImageData> images = ImageFileLoader.getValidImages(request);
        // A null result is treated like an empty list.
        binInputStreams = images == null ? new ArrayList<ImageData>() : images;
        // With no images both streams are null and the progress counts stay as they were.
        if (binInputStreams.isEmpty()) {
            binInputStream = null;
            nextBinInputStream = null;
            return;
        }
        // imageIndex resumes at a later image and is clamped to the list: 3 images with imageIndex
        // 5 open index 2 and leave next null.
        int index = Math.min(progressInfo.imageIndex, binInputStreams.size() - 1);
        binInputStream = binInputStreams.get(index).reopen();
        nextBinInputStream = index + 1 < binInputStreams.size() ? binInputStreams.get(index + 1) : null;
        progressInfo.imageCount = binInputStreams.size();
        progressInfo.imageSize = binInputStream.getSize();
        progressInfo.imageId = binInputStream.imageId;
    }

    /** AES is usable once a 16-byte key is set up. */
    public boolean isAesKeyValid() {
        return aesCipher.init(new byte[16]);
    }

    public void setMaxBufferSize(int size) {
        currentMaxBufferSize = size;
    }

    public void setBufferCheckMtuSize(int size) {
        bufferCheckMtuSize = size;
    }

    public void setConnectionState(int state) {
        connectionState = state;
    }

    public boolean isDisconnected() {
        // 1024, set while a disconnect is under way, does not count as disconnected.
        return connectionState == 0 || connectionState == 1280;
    }

    public void notifyProcessStateChanged(int state, boolean notify) {
        processState = state;
        if (notify && dfuListener != null) {
            dfuListener.onStateChanged(state);
        }
    }

    public void notifyProgressChanged() {
        if (dfuListener != null) {
            dfuListener.onProgressChanged(progressInfo.bytesSent, progressInfo.imageSize);
        }
    }

    public void updateProgress() {
        notifyProgressChanged();
    }

    public void reportResult(int result) {
        // 0 means success and is not reported.
        if (dfuListener != null && result != 0) {
            dfuListener.onError(result);
        }
    }

    /** Wakes whoever waits for a GATT operation, e.g. after a descriptor write or MTU change. */
    public void notifyGattLock() {
        synchronized (connectionLock) {
            // The flag is set before notifyAll, so a waiter that has not yet reached wait sees it
            // and skips waiting.
            connectionNotified = true;
            connectionLock.notifyAll();
        }
    }

    public void discoverServices() {
        // Only a refused start is recorded; the discovery result arrives later through the GATT
        // callback.
        if (connectedGatt != null && !connectedGatt.discoverServices()) {
            currentErrorState = 0x400 | 257;
        }
    }

    public void disconnect() {
        if (connectedGatt != null) {
            // The state is set to 1024 before disconnect is called.
            setConnectionState(1024);
            connectedGatt.disconnect();
        }
    }

    public void closeGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.close();
        }
        // Compared by reference; closing any other gatt leaves connectedGatt as it is but still
        // sets the state to 0.
        if (gatt == connectedGatt) {
            connectedGatt = null;
        }
        setConnectionState(0);
    }

    /** Turns notifications of [characteristic] on or off and waits for the descriptor write. */
    public boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
        // Each failure here returns false at once, before any wait.
        if (gatt == null || characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        // Both flags are cleared before the write, so an answer from an earlier operation is not
        // taken for this one.
        notificationEnabled = false;
        connectionNotified = false;
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            return false;
        }
        waitForGattLock();
        // False when the callback did not confirm in time.
        return notificationEnabled;
    }

    /** Asks for a larger MTU and waits for the answer. */
    public boolean requestMtuSize(BluetoothGatt gatt, int size) {
        if (gatt == null) {
            return false;
        }
        // As in enableNotification, the flags are cleared before the request.
        mtuChanged = false;
        connectionNotified = false;
        if (!gatt.requestMtu(size)) {
            return false;
        }
        waitForGattLock();
        return mtuChanged;
    }

    private void waitForGattLock() {
        // A single wait of at most ten seconds; on interrupt Java clears the thread's interrupt
        // flag and 259 is recorded instead.
        synchronized (connectionLock) {
            if (!connectionNotified) {
                try {
                    connectionLock.wait(OPERATION_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    currentErrorState = 259;
                }
            }
        }
    }

    public void disconnectGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            setConnectionState(1024);
            gatt.disconnect();
        }
    }

    /** Starts the current image again at [offset] bytes; the header counts when [includeHeader]. */
    public void seekImage(int offset, boolean includeHeader) {
        if (binInputStream == null) {
            return;
        }
        resetInputPosition(binInputStream);
        // When the header counts, the header bytes are not skipped in the stream: offset 100 skips
        // 100 - HEADER_SIZE bytes, and any offset below HEADER_SIZE skips none.
        int skip = includeHeader ? Math.max(offset - ImageData.HEADER_SIZE, 0) : offset;
        // Bytes are skipped in chunks of maxPacketSize: with the default 20, skipping 100 bytes
        // takes five reads.
        byte[] buffer = new byte[Math.max(maxPacketSize, 1)];
        try {
            while (skip > 0) {
                int read = binInputStream.read(buffer, 0, Math.min(buffer.length, skip));
                // The end of the stream stops skipping early without an error.
                if (read <= 0) {
                    break;
                }
                skip -= read;
            }
        } catch (IOException e) {
            currentErrorState = 257;
        }
        // Set even after a read error, so bytesSent equals offset either way.
        progressInfo.setStartOffset(offset);
    }

    /** The next read of [reader] starts at the image's first byte. */
    public void resetInputPosition(ImageData reader) {
        closeInputStream(reader);
    }

    public void closeInputStream(ImageData reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (IOException e) {
            // The image is read anew either way.
        }
    }

    /** Whether the run may go on to activate the image: false once aborted. */
    public boolean executeActiveImage(boolean activate) {
        return !aborted;
    }

    public void resetUploadState() {
        imageSendOver = false;
        writeRetransmit = false;
        // Also zeroes bytesSent and startOffset and restarts the image timer.
        progressInfo.prepareCurrentImage();
    }

    public void onPacketWritten() {
        bytesSentBuffer = progressInfo.bytesSent;
    }

    /** Waits while the device says it is busy, at most a minute. */
    public void waitUntilRemoteIdle() {
        synchronized (remoteStateLock) {
            // Returns at once when the device is not busy; otherwise a notify on remoteStateLock
            // or the one-minute limit ends the wait.
            if (remoteBusy) {
                try {
                    remoteStateLock.wait(REMOTE_IDLE_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** CRC-16/MODBUS of the first [length] bytes. */
    public int calculateCrc(byte[] data, int length) {
        // length must not exceed data.length. Zero bytes return 0xFFFF; the result always fits in
        // 16 bits, and "123456789" gives 0x4B37.
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * Writes a command and waits for the write to complete; [isLast] commands may end the link, so
     * a missing answer is not an error for them.
     */
    public boolean writeCommand(BluetoothGattCharacteristic characteristic, byte[] value, boolean isLast) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        // A local copy, so closeGatt clearing connectedGatt during the call does not change the
        // gatt used here.
        BluetoothGatt gatt = connectedGatt;
        if (gatt == null || characteristic == null) {
            throw new DfuException("not connected", 267);
        }
        writeCompleted = false;
        characteristic.setValue(value);
        // A default write asks the device for a response, so completion means the device
        // acknowledged it.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!gatt.writeCharacteristic(characteristic)) {
            throw new DfuException("write command failed", 267);
        }
        waitFor(writeLock, true);
        // For a last command a missing completion is accepted, because the device may drop the
        // link before answering.
        if (!writeCompleted && !isLast) {
            throw new DfuException("write command timeout", 268);
        }
        // Checked even after a completed write, so an error recorded earlier also fails this
        // command.
        if (currentErrorState != 0) {
            throw new DfuException("Error while send command", currentErrorState);
        }
        return true;
    }

    /** Reads a characteristic and waits for its value; null when it does not come. */
    public byte[] readCharacteristic(BluetoothGattCharacteristic characteristic) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        BluetoothGatt gatt = connectedGatt;
        if (gatt == null || characteristic == null) {
            return null;
        }
        readCompleted = false;
        // Cleared first, so a value from an earlier read is never returned.
        readValue = null;
        if (!gatt.readCharacteristic(characteristic)) {
            return null;
        }
        waitFor(readLock, false);
        // Null after a timeout or an interrupted wait.
        return readCompleted ? readValue : null;
    }

    /** Writes one image packet without response and waits for the local write to finish. */
    public void writePacket(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int length, boolean isLast) throws DfuException {
        if (gatt == null || characteristic == null) {
            throw new DfuException("not connected", 267);
        }
        // Only the first length bytes are sent, so the caller's buffer may be larger; length must
        // not exceed value.length.
        byte[] packet = new byte[length];
        System.arraycopy(value, 0, packet, 0, length);
        writeCompleted = false;
        characteristic.setValue(packet);
        // Without response, completion only means the local stack took the packet.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (!gatt.writeCharacteristic(characteristic)) {
            throw new DfuException("write packet failed", 267);
        }
        waitFor(writeLock, true);
        if (currentErrorState != 0) {
            throw new DfuException("Error while write packet", currentErrorState);
        }
    }

    private void waitFor(Object lock, boolean write) {
        synchronized (lock) {
            // The flag is checked under the lock first, so a completion that came before this
            // point is not waited for; a recorded error also skips the wait.
            boolean done = write ? writeCompleted : readCompleted;
            if (!done && currentErrorState == 0) {
                try {
                    lock.wait(OPERATION_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    currentErrorState = 259;
                }
            }
        }
    }
}
