/*
 * Scans over Bluetooth LE for a firmware-update target, then loads and picks the firmware images
 * to send to it. The constructor calls initBluetooth, which resets per-run state from the
 * DfuParams, gets the adapter and builds the ScanHelper through initScanner. findRemoteDevice and
 * scanLeDevice set a scan state, start scanning and block on scanLock. They wake when
 * onScanResult, reached through the inner ScanCallback only while scanning is true, matches a
 * device, records its name and address, stops the scan and notifies. prepareImages loads the image
 * list and calls selectImage to fix the current and next image; readImageData then reads from the
 * current image and reports the byte count to the result.
 */
package com.realsil.sdk.dfu.scan;

import lib.core.shared.base.bluetooth.scanner.ScanCallbackBase;
import lib.core.shared.base.bluetooth.scanner.ScanHelper;
import lib.core.shared.base.bluetooth.scanner.ScanRecord;
import lib.core.shared.base.bluetooth.scanner.ScanResult;
import lib.core.shared.base.bluetooth.scanner.ScanSettings;
import lib.core.shared.base.logger.Logger2;
import lib.core.shared.base.utilities.ByteUtils;
import lib.core.shared.base.bluetooth.AddressUtils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;

import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.core.DfuOperator;
import com.realsil.sdk.dfu.callback.DfuListener;
import com.realsil.sdk.dfu.image.ImageFileLoader;
import com.realsil.sdk.dfu.model.ImageRequest;
import com.realsil.sdk.dfu.model.ImageData;
import com.realsil.sdk.dfu.event.DfuEvent;
import com.realsil.sdk.dfu.model.DfuParams;
import com.realsil.sdk.dfu.model.DfuResult;
import com.realsil.sdk.dfu.utils.AesJni;
import app.dfu.DfuTargetFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Extends DfuOperator, whose shared state (context, params, result, flags, locks, image fields)
 * all methods here read and write directly.
 */
public abstract class AbstractBleScanner extends DfuOperator {
    /**
     * Monitor that the scan waiters block on and that onScanResult notifies when a device is
     * matched.
     */
    public final Object scanLock = new Object();
    public ScanHelper mLeScanHelper;
    public AbstractBleScanner.ScanCallback scanCallback;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Set before scanning is enabled and cleared on a match; ScanCallback drops every result while
     * it is false.
     */
    public volatile boolean scanning;
    /**
     * Checked with Arrays.binarySearch in selectImage, so the ids must be kept sorted; allocated
     * in prepareImages only when imageIndex is 0.
     */
    public int[] otaImageIds;
    /**
     * Volatile and also written inside scanLock, so a waiter that checks it under the lock cannot
     * miss a match.
     */
    public volatile boolean deviceFound = false;

    /**
     * Reads one chunk of the current image into a fresh buffer of the result's bufferSize and
     * reports the count. With headerSize 0 nothing is read and onBytesRead(0) is still called. On
     * IOException the error is only logged and onBytesRead is skipped.
     */
    public void readImageData(int headerSize, boolean includeHeader) {
        int byteRead = 0;

        try {
            if (headerSize != 0) {
                // Removes 12 bytes and clamps at zero: headerSize 64 gives 52 bytes to read, while
                // headerSize 10 gives 0.
                int payloadSize = Math.max(headerSize - 12, 0);
                byte[] readBuff = new byte[this.getResult().bufferSize];
                // readSkip is used when the header is part of the stream; otherwise read fills the
                // buffer from offset 0.
                if (includeHeader) {
                    byteRead = this.curImage.readSkip(readBuff, payloadSize);
                } else {
                    byteRead = this.curImage.read(readBuff, 0, payloadSize);
                }
            }

            this.getResult().onBytesRead(byteRead);
        } catch (IOException e) {
            Logger2.error(e.toString());
        }
    }

    /**
     * Builds a new ScanHelper on each call but keeps an existing ScanCallback, so results always
     * reach this instance's onScanResult.
     */
    public final void initScanner(ScanSettings scanFilter) {
        if(scanCallback == null) {
            scanCallback = new AbstractBleScanner.ScanCallback();
        }

        this.mLeScanHelper = new ScanHelper(this.context, scanFilter, scanCallback);
        // Falls back to the system BluetoothManager's adapter when the helper did not get one; if
        // the manager is also null, the adapter stays null.
        if(this.mLeScanHelper.bluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager)this.mLeScanHelper.context.getSystemService("bluetooth");
            if(manager != null) {
                this.mLeScanHelper.bluetoothAdapter = manager.getAdapter();
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Classic discovery events are only needed for these scan types
        if(this.mLeScanHelper.settings.type == 0 || this.mLeScanHelper.settings.type == 32 || this.mLeScanHelper.settings.type == 33) {
            intentFilter.addAction("android.bluetooth.device.action.FOUND");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            intentFilter.addAction("android.bluetooth.device.action.NAME_CHANGED");
        }

        // The adapter state-change action is always registered; the discovery actions only for the
        // types checked above.
        this.mLeScanHelper.context.registerReceiver(this.mLeScanHelper.receiver, intentFilter);
        if(this.mLeScanHelper.callback == null) {
            Logger2.alert("callback is null");
        }

    }

    /**
     * Creates the scanner on first use and only swaps its settings afterwards. The return value is
     * whatever setScanEnabled reports.
     */
    public boolean startLeScan(ScanSettings settings) {
        Logger2.debug(this.logTag, "start le scan");
        // Set before enabling the scan so that the first results are not dropped by ScanCallback's
        // scanning check.
        this.scanning = true;
        if(this.mLeScanHelper == null) {
            this.initScanner(settings);
        } else {
            this.mLeScanHelper.settings = settings;
        }

        return this.mLeScanHelper.setScanEnabled(true);
    }

    /**
     * Called from initBluetooth, which runs inside the constructor, so an implementation runs
     * before the subclass's own fields are initialised and must not rely on them.
     */
    public abstract ScanSettings createScanFilter();

    /**
     * Resets the per-run flags, result and image list, then copies the chip, target, OTA and image
     * settings out of the params before setting up Bluetooth.
     */
    public void initBluetooth() {
        this.setState(513, true);
        this.ready = false;
        this.userAborted = false;
        this.remoteBusy = false;
        this.aesJni = new AesJni();
        this.encrypted = false;
        this.imageList = new ArrayList();
        this.progress = 0;
        this.dfuResult = new DfuResult();
        this.scanError = 0;
        Logger2.debug(this.logTag, this.getParams().toString());
        if(this.getParams().logLevel != 0) {
            this.logTag = true;
        } else {
            this.logTag = DfuConstants.DEFAULT;
        }

        this.chipType = this.getParams().chipType;
        this.configAddress = this.getParams().address;
        // The device name "BeeTgt02" forces targetType 18 whatever targetType the params hold.
        if("BeeTgt02".equals(this.getParams().deviceName)) {
            this.targetType = 18;
        } else {
            this.targetType = this.getParams().targetType;
        }

        this.chipId = this.getParams().chipId;
        this.otaType = this.getParams().otaType;
        this.imageFileType = this.getParams().imageFileType;
        this.imageFormat = this.getParams().imageFormat;
        this.blockSize = this.getParams().blockSize;
        this.dfuEvent = new DfuEvent(this.chipType, 2);
        // An existing manager is reused. If none can be obtained, the method returns before the
        // scanner is built, and startLeScan later builds it lazily.
        if(this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager)this.context.getSystemService("bluetooth");
            if(this.bluetoothManager == null) {
                Logger2.alert("Unable to initialize BluetoothManager.");
                return;
            }
        }

        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if(this.bluetoothAdapter == null) {
            Logger2.alert("Unable to obtain a BluetoothAdapter.");
        } else {
            // The scanner is only set up when an adapter exists.
            ScanSettings scanFilter = this.createScanFilter();
            this.initScanner(scanFilter);
        }
    }

    /**
     * Picks curImage and nextImage from imageList. An out-of-range index is reset to 0, so with
     * imageCount 3 and imageIndex 5 the first image is used.
     */
    public void selectImage() {
        int imageNum = this.getResult().imageCount;
        int fileIndex = this.getResult().imageIndex;
        if(fileIndex < 0 || fileIndex >= imageNum) {
            Logger2.warn("invalid FileIndex: " + fileIndex + ", reset to 0");
            fileIndex = 0;
        }

        this.getResult().currentImageIndex = fileIndex;
        // For target type 18 the first image whose id matches the target's image id and is not in
        // otaImageIds becomes current, and no next image is kept. If none matches, curImage keeps
        // the value it had before this call.
        if(this.targetType == 18) {
            Iterator image = this.imageList.iterator();

            while(image.hasNext()) {
                ImageData data = (ImageData)image.next();
                // Images whose id is already in the sorted OTA list are skipped
                int index = (this.otaImageIds != null && this.otaImageIds.length > 0)
                        ? Arrays.binarySearch(this.otaImageIds, data.imageId) : -1;
                if(index < 0) {
                    if(data.imageId == this.getTarget().targetImageId) {
                        Logger2.warn(String.format("find NoTempImageId: 0x%04X", new Object[]{Integer.valueOf(data.imageId)}));
                        this.curImage = data;
                        break;
                    }
                } else {
                    Logger2.warn(String.format("ignore 0x%04X, alreay ota", new Object[]{Integer.valueOf(data.imageId)}));
                }
            }

            if(this.curImage != null) {
                Logger2.debug(this.logTag, String.format("mCurBinInputStream\'s binId=0x%04X", new Object[]{Integer.valueOf(this.curImage.binId)}));
                this.getResult().setImageInfo(this.curImage.imageId, this.curImage.version, this.curImage.getSize(), this.getParams().payloadSize);
            } else {
                Logger2.alert("mCurBinInputStream == null");
            }

            this.nextImage = null;
        } else {
            // Otherwise the image at the index is current and the following one is next: with 3
            // images and index 2, nextImage becomes null.
            this.curImage = (ImageData)this.imageList.get(fileIndex);
            if(this.curImage != null) {
                Logger2.debug(this.logTag, String.format("mCurBinInputStream\'s binId=0x%04X", new Object[]{Integer.valueOf(this.curImage.binId)}));
                this.getResult().setImageInfo(this.curImage.imageId, this.curImage.version, this.curImage.getSize(), this.getParams().payloadSize);
            } else {
                Logger2.alert("mCurBinInputStream == null");
            }

            int nextFileIndex = fileIndex + 1;
            if(nextFileIndex < imageNum) {
                this.nextImage = (ImageData)this.imageList.get(nextFileIndex);
            } else {
                this.nextImage = null;
            }
        }

    }

    /**
     * Loads the valid images for the current params and target into imageList, then selects one.
     * Throws a DfuException with code 4097 when nothing loads.
     */
    public void prepareImages() throws DfuException {
        this.setCurrentImage(this.curImage);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.filePath = this.getParams().filePath;
        builder.fileType = this.getParams().fileType;
        builder.chipId = this.chipId;
        builder.dfuVersion = this.getParams().getFileVersion();
        builder.context = this.context;
        builder.otaType = this.otaType;
        builder.target = this.getTarget();
        builder.headerSize = this.getParams().getHeaderSize();
        builder.bufferSize = this.getParams().getBufferSize();
        builder.blockSize = this.getParams().getBlockSize();
        // For target type 18 only the first image whose id equals the target's image id is kept,
        // so the list holds at most one entry.
        if(this.targetType == 18) {
            this.imageList = new ArrayList();
            List images = ImageFileLoader.getValidImages(builder.build());
            if(images != null && images.size() > 0) {
                Iterator iterator = images.iterator();

                // Only the image matching the target's image id is kept
                while(iterator.hasNext()) {
                    ImageData imageData = (ImageData)iterator.next();
                    Logger2.debug(this.logTag, String.format("0x%04X, 0x%04X", new Object[]{Integer.valueOf(imageData.imageId), Integer.valueOf(this.getTarget().targetImageId)}));
                    if(imageData.imageId == this.getTarget().targetImageId) {
                        this.imageList.add(imageData);
                        break;
                    }
                }
            }
        } else {
            this.imageList = ImageFileLoader.getValidImages(builder.build());
        }

        if(this.imageList != null && this.imageList.size() > 0) {
            // otaImageIds is allocated only on the first image, so ids stored in it survive later
            // calls.
            if(this.getResult().imageIndex == 0) {
                this.otaImageIds = new int[this.imageList.size()];
            }

            // imageCount must be set before selectImage, which clamps the index against it.
            this.getResult().imageCount = this.imageList.size();
            Logger2.info(this.getResult().toString());
            this.selectImage();
        } else {
            throw DfuTargetFactory.newDfuTarget("pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0", "laod image file error", 4097);
        }
    }

    /**
     * Decides whether an advertisement belongs to the target, using the scan state set by the
     * caller. State 519 (scanLeDevice) matches on manufacturer data, state 515 (findRemoteDevice)
     * matches on the configured address, and any other state is ignored.
     */
    public void onScanResult(ScanResult result) {
        BluetoothDevice device = result.device;
        ScanRecord specScanRecord = ScanRecord.parseFromBytes(result.scanRecord);
        boolean valid = false;

        String stateStr;
        byte[] manufacturerSpecificData;
        String manufacturerAddr;
        if(this.scanState == 519) {
            if(specScanRecord == null) {
                stateStr = "ignore , specScanRecord is null";
                Logger2.warn(stateStr);
                return;
            }

            Logger2.verbose(this.logTag, specScanRecord.toString());
            manufacturerSpecificData = specScanRecord.getManufacturerData(this.getParams().manufacturerId);
            if(manufacturerSpecificData == null) {
                stateStr = "no match manufacture data found";
                Logger2.warn(stateStr);
                return;
            }

            Logger2.verbose(this.logTag, "manufacturerSpecificData=" + ByteUtils.toHex(manufacturerSpecificData));
            // For chip types 4 to 9 the raw bytes are compared; for all others a MAC string is
            // extracted from the data and compared with configAddress as a string.
            if(this.getTarget().chipType != 5 && this.getTarget().chipType != 9 && this.getTarget().chipType != 4 && this.getTarget().chipType != 6 && this.getTarget().chipType != 7 && this.getTarget().chipType != 8) {
                manufacturerAddr = AddressUtils.extractMacAddress(manufacturerSpecificData);
                Logger2.verbose(this.logTag, "manufacturerAddr= " + manufacturerAddr + ", mDeviceAddress= " + this.configAddress);
                if(manufacturerAddr != null && manufacturerAddr.equals(this.configAddress)) {
                    valid = true;
                }
            } else {
                // These chips advertise the raw device MAC as manufacturer data
                Logger2.verbose(this.logTag, "deviceMac= " + ByteUtils.toMacString(this.getTarget().macAddress));
                // Matches only when both arrays have the same length and contents.
                valid = Arrays.equals(manufacturerSpecificData, this.getTarget().macAddress);
            }
        } else {
            if(this.scanState != 515) {
                stateStr = "ignore process state: " + this.scanState;
                Logger2.warn(stateStr);
                return;
            }

            if(this.targetType != 18) {
                // Plain string equality, so the configured address must have exactly the same
                // letter case as the one the device reports.
                if(this.configAddress != null && this.configAddress.equals(device.getAddress())) {
                    valid = true;
                }
            } else {
                if(specScanRecord == null) {
                    stateStr = "ignore , specScanRecord is null";
                    Logger2.warn(stateStr);
                    return;
                }

                Logger2.info(specScanRecord.toString());
                manufacturerSpecificData = specScanRecord.getManufacturerData(this.getParams().manufacturerId);
                if(manufacturerSpecificData == null) {
                    // Unlike the 519 branch, a missing manufacturer entry is dropped without a log
                    // line.
                    return;
                }

                Logger2.verbose(this.logTag, "manufacturerSpecificData=" + ByteUtils.toHex(manufacturerSpecificData));
                manufacturerAddr = AddressUtils.extractMacAddress(manufacturerSpecificData);
                Logger2.verbose(this.logTag, "manufacturerAddr= " + manufacturerAddr + ", mDeviceAddress= " + this.configAddress);
                // Target type 18 is matched by a fixed advertised address
                if("00:E0:12:34:77:88".equals(manufacturerAddr)) {
                    valid = true;
                }
            }
        }

        if(valid) {
            this.targetName = result.name;
            this.targetAddress = device.getAddress();
            Logger2.notice(this.logTag, "find target device: name=" + this.targetName + " addr=" + this.targetAddress);
            // Cleared before stopping the scan so that results still in flight are dropped by
            // ScanCallback.
            this.scanning = false;
            if(this.mLeScanHelper != null) {
                this.mLeScanHelper.setScanEnabled(false);
            }

            // deviceFound is set and notifyAll called while holding the lock the waiters use, so a
            // waiter either sees the flag or is woken.
            synchronized(this.scanLock) {
                this.deviceFound = true;
                this.scanLock.notifyAll();
            }
        }

    }

    /**
     * Blocks for at most 31000 ms waiting for onScanResult in state 515. Each error path ends in a
     * DfuException carrying scanError: 4128 on user abort, 259 on interrupt, 265 when nothing
     * matched in time.
     */
    public void findRemoteDevice(ScanSettings scanSettings) throws DfuException {
        if(this.userAborted) {
            throw new DfuException("user aborted", 4128);
        } else {
            this.setState(515, true);
            this.scanError = 0;
            this.deviceFound = false;
            this.startLeScan(scanSettings);

            try {
                synchronized(this.scanLock) {
                    // The check is made under the lock so that a match arriving between
                    // startLeScan and wait is not lost. There is a single wait, so any early
                    // wake-up without a match is reported as 265.
                    if(this.scanError == 0 && !this.deviceFound) {
                        this.scanLock.wait(31000L);
                    }
                }
            } catch (InterruptedException e) {
                Logger2.error("findRemoteDevice interrupted, e = " + e.toString());
                this.scanError = 259;
            }

            if(this.scanError == 0 && !this.deviceFound) {
                Logger2.alert("didn\'t find the remote device");
                this.scanError = 265;
            }

            if(this.scanError != 0) {
                throw new DfuException("Error while scan remote device", this.scanError);
            }
        }
    }

    /**
     * Works like findRemoteDevice but in state 519 with a caller-chosen timeout. A timeout of 0
     * makes Object.wait block until notified, and a negative one makes it throw
     * IllegalArgumentException.
     */
    public void scanLeDevice(ScanSettings scanSettings, long timeoutMillis) throws DfuException {
        if(this.userAborted) {
            throw new DfuException("user aborted", 4128);
        } else {
            this.setState(519, true);
            this.scanError = 0;
            this.deviceFound = false;
            this.startLeScan(scanSettings);

            try {
                synchronized(this.scanLock) {
                    if(this.scanError == 0 && !this.deviceFound) {
                        this.scanLock.wait(timeoutMillis);
                    }
                }
            } catch (InterruptedException e) {
                Logger2.error("scanLeDevice interrupted, e = " + e.toString());
                this.scanError = 259;
            }

            if(this.scanError == 0 && !this.deviceFound) {
                Logger2.alert("didn\'t find the special device");
                this.scanError = 265;
            }

            if(this.scanError != 0) {
                throw new DfuException("Error while scan remote ota device", this.scanError);
            }
        }
    }

    /**
     * Adds an address check on top of the parent's checks and returns the parent's non-zero code
     * first when it fails.
     */
    @Override
    public int checkParams() {
        int result = super.checkParams();
        if(result != 0) {
            return result;
        } else if(!BluetoothAdapter.checkBluetoothAddress(this.configAddress)) {
            // The address is written to the log only when logTag is true.
            if(this.logTag) {
                Logger2.alert("invalid address: " + this.configAddress);
            } else {
                Logger2.alert("invalid address: ");
            }

            return 4112;
        } else {
            return result;
        }
    }

    /**
     * initBluetooth runs right after the parent constructor, so the scanner exists before any
     * subclass constructor code runs.
     */
    public AbstractBleScanner(Context context, DfuParams params, DfuListener listener) {
        super(context, params, listener);
        this.initBluetooth();
    }

    /**
     * Only state value 2 for the device that was matched by the scan triggers onConnected; other
     * devices and states are ignored.
     */
    public void onConnectionStateChange(BluetoothDevice device, int state) {
        if(device != null && this.targetAddress != null && this.targetAddress.equals(device.getAddress())) {
            if(state == 2) {
                this.onConnected();
            }
        }

    }

    /**
     * Waits once, up to 60000 ms, when remoteBusy is set. The method returns after a notify, the
     * timeout or an interrupt without rechecking remoteBusy, so callers may continue while the
     * remote is still busy.
     */
    public void waitRemoteIdle() {
        synchronized(this.remoteLock) {
            if(this.remoteBusy) {
                Logger2.warn("Remote busy now, just wait!");

                try {
                    this.remoteLock.wait(60000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Logger2.verbose(this.logTag, "Remote idle now, just go!");
            }

        }
    }

    /**
     * Connects the ScanHelper's callbacks to this scanner; state changes are only logged.
     */
    public class ScanCallback extends ScanCallbackBase {
        @Override
        public void onStateChanged(int state) {
            Logger2.verbose(AbstractBleScanner.this.logTag, "state= " + state);
        }

        @Override
        public void onLeScanResult(ScanResult result) {
            // Drops results that arrive after a match or before a scan has been started.
            if(!AbstractBleScanner.this.scanning) {
                Logger2.debug(AbstractBleScanner.this.logTag, "is already stop the le scan, do nothing");
            } else {
                AbstractBleScanner.this.onScanResult(result);
            }

        }
    }
}
