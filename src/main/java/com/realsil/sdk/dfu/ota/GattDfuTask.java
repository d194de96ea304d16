/*
 * Updates the firmware of a Bluetooth LE device over GATT. It connects, finds an OTA service and a
 * DFU service, and can ask the device to enter OTA mode and then reconnect to it. It reads the
 * device's info and image versions, then for each image negotiates buffer settings, streams the
 * image over the data characteristic while trading opcodes and replies on the control point, and
 * validates and activates it. run calls prepare and then runOtaProcess, which loops
 * setupOtaService and negotiateOtaFunction until the last image is done. The anonymous
 * gattCallback runs on the Bluetooth callback thread and hands results to the worker through
 * shared fields such as currentErrorState, notificationValue, readValue and connectionState,
 * waking waiters on connectionLock, notificationLock, readLock, writeLock and remoteStateLock.
 * Failures travel as DfuException codes that onError reports to the listener before it sets
 * aborted.
 */
package com.realsil.sdk.dfu.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.realsil.sdk.dfu.DfuConstants;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.core.DfuOperator;
import com.realsil.sdk.dfu.crc.Crc16Table;
import com.realsil.sdk.dfu.gatt.BaseGattDfuTask;
import com.realsil.sdk.dfu.model.ImageData;
import com.realsil.sdk.dfu.callback.DfuListener;
import com.realsil.sdk.dfu.model.DfuParams;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.profile.GattUuids;
import com.realsil.sdk.dfu.profile.OtaProfile;

import app.ble.CharacteristicLogger;
import app.ble.UuidBuilderLogger;
import app.ble.UuidLogger;
import report.DfuErrorFactory;
import report.UuidReporter;
import rtk.sdk.core.lib.ble.UuidUtils;
import rtk.sdk.core.lib.ble.scanner.ScanParams;
import rtk.sdk.core.lib.ble.scanner.filter.ScanFilter;
import rtk.sdk.core.lib.logger.Logger;
import rtk.sdk.core.lib.util.HexUtils;
import app.ble.log.IndexedLogger;
import warning.MissingUuidLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 此ota基于GATT协议的OTA服务，需要自定义UUID
 */
public class GattDfuTask extends BaseGattDfuTask implements OtaProfile {

    /**
     * Default UUIDs; loadConfig and every successful onServicesDiscovered replace all four from
     * the DfuConfig strings. The four parses share one try block, so if one string is malformed,
     * the ones parsed before it take the new value and the rest keep what they held.
     */
    public UUID otaServiceUuid = GattUuids.OTA_SERVICE_UUID;
    public UUID dfuServiceUuid = DfuService.SERVICE_UUID;
    public UUID dfuDataUuid = DfuService.DATA_UUID;
    public UUID dfuControlPointUuid = DfuService.CONTROL_POINT_UUID;

    /**
     * Filled by onServicesDiscovered from the OTA service of the connected device. setupOtaService
     * reads otaService and enterOtaModeCharacteristic right after connecting, and
     * prepareOtaEnvironment reads the MAC characteristic for icType 4 through 9.
     */
    public BluetoothGattService otaService;
    public BluetoothGattCharacteristic enterOtaModeCharacteristic;
    public BluetoothGattCharacteristic macAddrCharacteristic;

    /**
     * Commands and their notification replies go through the control point and image bytes through
     * the data characteristic; onCharacteristicWrite compares against dfuDataUuid to count only
     * image writes toward progress.
     */
    public BluetoothGattCharacteristic controlPointCharacteristic;//DFU类型服务下的ControlPoint
    public BluetoothGattCharacteristic dataCharacteristic;//DFU类型服务下的Data

    /**
     * Looked up by dfuServiceUuid on each discovery; loadDfuService turns its absence into error
     * 262.
     */
    public BluetoothGattService dfuService;

    /**
     * Read by prepareOtaEnvironment only when the device info reports protocolType 0; a null field
     * simply skips that version.
     */
    public BluetoothGattCharacteristic patchVersionCharacteristic;
    public BluetoothGattCharacteristic appVersionCharacteristic;
    public BluetoothGattCharacteristic patchExtensionVersionCharacteristic;

    /**
     * Read as a whole device-info record when otaWorkMode is not 18; in work mode 18 the same info
     * comes from the control point instead.
     */
    public BluetoothGattCharacteristic deviceInfoCharacteristic;
    /**
     * Built on each discovery from characteristics with consecutive short UUIDs starting at
     * 0xffe0, stopping at the first one the service lacks; their values are concatenated in that
     * order into the image version bytes when protocolType is not 0.
     */
    public List<BluetoothGattCharacteristic> imageVersionCharacteristics;


    public GattDfuTask(Context context, DfuParams params, DfuListener listener) {
        super(context, params, listener);
    }

    /**
     * Sets configLoaded even when a UUID string fails to parse; the defaults or earlier values
     * then stay in use, and onServicesDiscovered parses the same strings again on every
     * connection.
     */
    @Override
    public void loadConfig() {
        super.loadConfig();

        try {
            otaServiceUuid = UUID.fromString(getDfuConfig().otaServiceUuid);
            dfuServiceUuid = UUID.fromString(getDfuConfig().dfuServiceUuid);
            dfuDataUuid = UUID.fromString(getDfuConfig().dfuDataUuid);
            dfuControlPointUuid = UUID.fromString(getDfuConfig().dfuControlPointUuid);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.toString());
        }
        configLoaded = true;
    }

    /**
     * 连接对应的GATT-对应的OTA服务
     * @throws DfuException
     * @return
     */
    public final boolean setupOtaService() throws DfuException {
        // Brings up a connection that exposes the DFU service in one of three ways. Work mode 0
        // with OTA mode already entered connects straight to the OTA-mode device, scanning for it
        // first when otaDeviceAddress is empty. Work mode 0 without it connects to the normal
        // device, writes the enter-OTA command, drops the link, scans and reconnects. Any other
        // work mode connects to otaDeviceAddress directly. Returns false after onError when no
        // image stream exists (4097) or entering OTA mode failed (280), and throws DfuException
        // for missing services or failed connects.
        boolean isEnterOtaModeSuccess;
        int errorCode = 0;

        if (otaWorkMode == 0) {
            if (otaModeEntered) {
                if(TextUtils.isEmpty(otaDeviceAddress)){
                    ArrayList<ScanFilter> list = new ArrayList<>();
                    ScanFilter.Builder filterBuilder;

                    // For icType 4 through 9 the scan filter matches the MAC read from the device
                    // in prepareOtaEnvironment, so that value must already be filled in; for any
                    // other icType it matches the bytes of deviceAddress. The same choice is made
                    // again after the enter-OTA command.
                    if (getOtaDeviceInfo().icType == 5 ||
                            getOtaDeviceInfo().icType == 9 ||
                            getOtaDeviceInfo().icType == 4 ||
                            getOtaDeviceInfo().icType == 6 ||
                            getOtaDeviceInfo().icType == 7 ||
                            getOtaDeviceInfo().icType == 8) {
                        filterBuilder = new ScanFilter.Builder();
                        filterBuilder.setDeviceMac(getDfuConfig().address, getOtaDeviceInfo().macAddress);
                    } else {
                        filterBuilder = new ScanFilter.Builder();
                        filterBuilder.setDeviceMac(getDfuConfig().address, DfuOperator.addressToBytes(deviceAddress));
                    }

                    list.add(filterBuilder.build());
                    // Scans are bounded at 31000 ms; connectOtaDevice then connects to
                    // otaDeviceAddress as it stands after the scan and throws DfuException if
                    // every retry fails.
                    ScanParams scanParams = createScanParams();
                    scanParams.scanFilters = list;

                    scanOtaDevice(scanParams, 31000L);
                }
                connectOtaDevice(otaDeviceAddress);
                // Preparation reads device info and loads image files once; runOtaProcess clears
                // otaEnvironmentPrepared in work mode 18 before the next round, so there those
                // steps run again for every image.
                if (!otaEnvironmentPrepared) {
                    prepareOtaEnvironment();
                } else {
                    reuseOtaEnvironment();
                }
                // A null image stream after preparation means no image could be loaded; 4097 is
                // reported without a device reset and setupOtaService returns false, which ends
                // runOtaProcess.
                if (binInputStream == null) {
                    errorCode = 4097;
                    onError(errorCode, false);
                    return false;
                }
            }
            else{
                // runOtaProcess sets otaDeviceAddress to deviceAddress at the start and before
                // each mechanism-1 round, so this connects to the device in its normal mode.
                connectRemoteDevice(otaDeviceAddress);

                // Both lookups rely on onServicesDiscovered having run during the connect. Only
                // the first missing item is reported: 262 for the OTA service, 263 for the
                // enter-OTA characteristic.
                if (otaService == null) {
                    UuidReporter.log(otaServiceUuid, new StringBuilder("OTA SERVICE not found:"));
                    errorCode = 262;
                } else if (enterOtaModeCharacteristic == null) {
                    UuidReporter.log(OtaService.ENTER_OTA_MODE_CHARACTERISTIC_UUID,
                            new StringBuilder("not found OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC : "));
                    errorCode = 263;
                }

                if (errorCode != 0) {
                    throw new DfuException("load ota service failed", errorCode);
                }
                if (!otaEnvironmentPrepared) {
                    prepareOtaEnvironment();
                } else {
                    reuseOtaEnvironment();
                }

                if (binInputStream == null) {
                    errorCode = 4097;
                    onError(errorCode, false);
                    return false;
                }

                if (aborted) {//判断用户请求中断OTA流程标志位
                    throw new DfuException("user aborted", 4128);
                }

                if (enterOtaModeCharacteristic == null) {
                    isEnterOtaModeSuccess = false;
                } else {
                    // Announces state 518, writes the enter-OTA command, waits one second, and
                    // then closes the GATT so the device has to be found again by a scan.
                    notifyProcessStateChanged(518, true);
                    Logger.info("<< OPCODE_ENTER_OTA_MODE(0x01), enable device to enter OTA mode");
                    try {
                        //发送使能OTA服务命令
                        isEnterOtaModeSuccess = writeCommand(enterOtaModeCharacteristic, OtaService.ENTER_OTA_MODE_COMMAND, false);
                    } catch (DfuException ex) {
                        // A failed enter-OTA write still counts as success unless its code is 267,
                        // and currentErrorState is cleared so the failure is not carried into
                        // later steps that read it.
                        isEnterOtaModeSuccess = ex.errorCode != 267;
                        Logger.error("<< OPCODE_ENTER_OTA_MODE(0x01) failed, ignore it :" + ex.getMessage());
                        currentErrorState = 0;
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Disconnecting first is a configuration choice, but closeGatt runs either
                    // way, so the next connection always starts from a new GATT.
                    if (getDfuConfig().disconnectAfterEnterOta) {
                        disconnect();
                    }
                    closeGatt(connectedGatt);
                }

                // Success leads to a MAC-filtered scan for the device in OTA mode and a reconnect;
                // failure reports 280 without a device reset.
                if (isEnterOtaModeSuccess) {
                    ArrayList<ScanFilter> list = new ArrayList<>();
                    ScanFilter.Builder filterBuilder;
                    if (getOtaDeviceInfo().icType == 5 ||
                            getOtaDeviceInfo().icType == 9 ||
                            getOtaDeviceInfo().icType == 4 ||
                            getOtaDeviceInfo().icType == 6 ||
                            getOtaDeviceInfo().icType == 7 ||
                            getOtaDeviceInfo().icType == 8) {
                        filterBuilder = new ScanFilter.Builder();
                        filterBuilder.setDeviceMac(getDfuConfig().address, getOtaDeviceInfo().macAddress);
                    } else {
                        filterBuilder = new ScanFilter.Builder();
                        filterBuilder.setDeviceMac(getDfuConfig().address, DfuOperator.addressToBytes(deviceAddress));
                    }

                    list.add(filterBuilder.build());
                    ScanParams scanParams = createScanParams();
                    scanParams.scanFilters = list;

                    //发现对应OTA设备
                    scanOtaDevice(scanParams, 31000L);
                    // 重新连接对应的OTA外设
                    connectOtaDevice(otaDeviceAddress);
                } else {
                    onError(280, false);
                    return false;
                }
            }

            // Whichever branch ran, the connected GATT must offer the DFU service with both
            // control point and data characteristics; loadDfuService otherwise returns 262 or 263,
            // thrown here. Setting otaModeEntered makes the next work-mode-0 round take the
            // already-entered branch.
            int result = loadDfuService();
            if (result != 0) {
                throw new DfuException("load dfu service failed", result);
            }
            otaModeEntered = true;
        } else {
            // Other work modes treat the device as already in OTA mode: one connect, the DFU
            // service checked before preparation rather than after, and no enter-OTA command.
            connectRemoteDevice(otaDeviceAddress);
            // 使用GATT通道加载对应的dfu服务
            int result = loadDfuService();
            if (result != 0) {
                throw new DfuException("load dfu service failed", result);
            }
            if (!otaEnvironmentPrepared) {
                prepareOtaEnvironment();
            } else {
                reuseOtaEnvironment();
            }
            if (binInputStream == null) {
                errorCode = 4097;
                onError(errorCode, false);
                return false;
            }
        }
        return true;
    }

    /**
     * 开始OTA流程
     *
     * @return
     */
    public final boolean runOtaProcess() {
        // Repeats rounds of setupOtaService followed by negotiateOtaFunction; each round uploads
        // and validates one image. After each round the progress info decides whether that image
        // was the last: then it is activated, or left for executeActiveImage, and the loop ends.
        // Otherwise the update mechanism decides whether the device must be activated and
        // reconnected before the next image. Returns true only after the last image; the failures
        // handled here go through onError and return false.
        boolean isOtaFinished = false;

        notifyProcessStateChanged(514, true);
        otaDeviceAddress = deviceAddress;
        // Non-zero work modes start a run as if OTA mode were already entered, so setupOtaService
        // never writes the enter-OTA command for them.
        otaModeEntered = otaWorkMode != 0;

        do {
            //判断用户请求中断OTA流程标志位
            if (aborted) {
                onError(4128, true);
                return false;
            }

            try {
                if (!setupOtaService()) {
                    return false;
                }

                if (!negotiateOtaFunction()) {
                    return false;
                }

                // bytesSentBuffer sums the bytes of the images sent since it was last reset; it
                // becomes totalBytesSent after the last image and feeds the temporary-buffer test
                // of mechanism 3.
                bytesSentBuffer += getProgressInfo().bytesSent;

                if (getProgressInfo().isLastImage()) {
                    Logger.info("no pendding image file to upload.");
                    getProgressInfo().totalBytesSent = bytesSentBuffer;
                    int step;
                    // With autoActiveEnabled the image is activated at once and state 258 follows;
                    // otherwise state 523 is announced and activation is left to
                    // executeActiveImage.
                    if (!autoActiveEnabled) {
                        step = 523;
                    } else {
                        activateImage();
                        step = 258;
                    }
                    notifyProcessStateChanged(step, true);

                    isOtaFinished = true;
                } else {
                    Logger.info("has pendding image file to upload");
                    // Mechanism 1 activates each image as soon as it is validated, then resets the
                    // round: address, OTA-mode flag and byte sum go back to their starting values,
                    // so the next iteration repeats setupOtaService from the connection step. In
                    // work mode 18 the environment is also marked stale, so device info is read
                    // again.
                    if (getOtaDeviceInfo().updateMechanism == 1) {
                        otaDeviceAddress = deviceAddress;
                        otaModeEntered = otaWorkMode != 0;
                        bytesSentBuffer = 0;

                        if (otaWorkMode == 18) {
                            otaEnvironmentPrepared = false;
                        }
                        activateImage();
                        prepareNextRound();
                    } else if (getOtaDeviceInfo().updateMechanism == 3) {
                        if (nextBinInputStream != null) {
                            Logger.verbose(String.format(Locale.US,
                                    "nextBinSize=%d, mBytesSentBuffer=%d, otaTempBufferSize=%d",
                                    nextBinInputStream.remainSize(), bytesSentBuffer, getOtaDeviceInfo().otaTempBufferSize * 4096));
                            if (nextBinInputStream.remainSize() + bytesSentBuffer > getOtaDeviceInfo().otaTempBufferSize * 4096) {
                                Logger.notice("make device to enter the ota advertiser mode, and let the app continue update image");
                                if (otaWorkMode == 0) {
                                    otaDeviceAddress = null;
                                }
                                otaModeEntered = true;
                                bytesSentBuffer = 0;

                                if (otaWorkMode == 18) {
                                    otaEnvironmentPrepared = false;
                                }
                                activeImage(new byte[]{4});
                                prepareNextRound();
                            }
                        }
                    }
                }
            } catch (DfuException e) {
                int error = e.errorCode;
                StringBuilder sb = new StringBuilder();
                sb.append(DfuConstants.processStateToString(processState));
                sb.append(", ");
                sb.append(e.toString());
                Logger.error(sb.toString());
                if (error == 4128) {
                    onError(error, true);
                    return isOtaFinished;
                }

                if (error != 4097 && error != 265) {
                    resetSystem();
                    if (otaWorkMode == 0) {
                        disconnect();
                    }
                }
                onError(error, false);
                return isOtaFinished;
            }
            // One second passes between rounds, including after the last round just before the
            // loop exits.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } while (!isOtaFinished);

        return isOtaFinished;
    }

    public final void prepareOtaEnvironment() throws DfuException {
        // Reads what the device reports about itself and loads the image files for the round.
        // otaEnvironmentPrepared is cleared first and set only at the very end, so any
        // DfuException thrown in between makes the next setupOtaService prepare again instead of
        // reusing half-read data.
        otaEnvironmentPrepared = false;

        notifyProcessStateChanged(517, true);

        try {
            // Waits 1.5 s after the connection before the first read or command.
            Thread.sleep(1000 + 500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // A new initialDeviceInfo is created on every preparation; it is the object
        // onDeviceInfoChanged receives at the end.
        initialDeviceInfo = new OtaDeviceInfo(0, 2);

        if (otaWorkMode == 18) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            Logger.info(String.format(Locale.US,
                    "<< OPCODE_DFU_DEVICE_INFO (0x%02X)", (byte) 13));

            // Work mode 18 asks for device info over the control point with opcode 13. A reply
            // carries the response type in byte 0, the request opcode in byte 1 and a status in
            // byte 2, where 1 means success; the info itself starts at byte 3. Any other status
            // fails with 270.
            byte[] param = new byte[]{13};
            writeCommand(controlPointCharacteristic, param, false);

            byte[] notificationByte;
            Logger.debug(debugEnabled, "... waiting OPCODE_DFU_DEVICE_INFO response");

            notificationByte = readNotification();

            if (notificationByte[2] == 1) {
                getOtaDeviceInfo().parseDeviceInfo(notificationByte, 3);
            } else {
                Logger.error("Get dev info failed");
                throw new DfuException("get remote dev info failed", 270);
            }
        } else if (deviceInfoCharacteristic != null) {
            Logger.trace(debugEnabled, "start to read remote dev info");
            byte[] remoteDevInfo = readCharacteristic(deviceInfoCharacteristic);

            if (remoteDevInfo != null) {
                getOtaDeviceInfo().parseDeviceInfo(remoteDevInfo, 0);
                setMaxBufferSize(getOtaDeviceInfo().maxBufferSize);
            } else {
                Logger.error("Get dev info failed");
                throw new DfuException("get remote dev info failed", 270);
            }
        }

        // The MAC is needed only for icType 4 through 9, whose later scans filter on it; the first
        // six bytes of the read are kept, and a null or shorter value stops preparation with 277.
        if ((getOtaDeviceInfo().icType == 5 ||
                getOtaDeviceInfo().icType == 9 ||
                getOtaDeviceInfo().icType == 4 ||
                getOtaDeviceInfo().icType == 6 ||
                getOtaDeviceInfo().icType == 7 ||
                getOtaDeviceInfo().icType == 8) && macAddrCharacteristic != null) {
            Logger.trace(debugEnabled, "start to read remote dev Mac Addr info");
            byte[] remoteDevMacAddr = readCharacteristic(macAddrCharacteristic);

            if (remoteDevMacAddr != null && remoteDevMacAddr.length >= 6) {
                byte[] value = new byte[6];
                System.arraycopy(remoteDevMacAddr, 0, value, 0, value.length);
                getOtaDeviceInfo().macAddress = value;
            } else {//mac地址读取异常时返回处理
                Logger.error("Get remote dev Mac Addr info failed, do nothing.");
                throw new DfuException("remote dev Mac Addr info error", 277);
            }
        }

        if (getOtaDeviceInfo().protocolType == 0) {
            if (patchVersionCharacteristic != null) {
                Logger.verbose("read patch version");
                byte[] value = readCharacteristic(patchVersionCharacteristic);
                if (value != null) {
                    try {
                        ByteBuffer buf = ByteBuffer.wrap(value);
                        buf.order(ByteOrder.LITTLE_ENDIAN);
                        // The condition reduces to icType neither 5 nor 9: those two take a 32-bit
                        // little-endian value, every other icType the first two bytes as an
                        // unsigned 16-bit number. Example: bytes 34 12 give 0x1234, that is 4660.
                        // A value too short for the chosen width throws inside the try, is logged,
                        // and leaves the version unchanged.
                        int version = getOtaDeviceInfo().icType <= 3 ||
                                getOtaDeviceInfo().icType != 5 && getOtaDeviceInfo().icType != 9 ?
                                buf.getShort(0) & 0xFFFF :
                                buf.getInt(0);

                        getOtaDeviceInfo().patchVersion = version;
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                }
            }

            if (appVersionCharacteristic != null) {
                Logger.verbose("read app version");
                byte[] value = readCharacteristic(appVersionCharacteristic);
                if (value != null) {
                    try {
                        ByteBuffer buf = ByteBuffer.wrap(value);
                        buf.order(ByteOrder.LITTLE_ENDIAN);
                        // The app version uses the same width rule as the patch version.
                        int version = getOtaDeviceInfo().icType <= 3 ||
                                getOtaDeviceInfo().icType != 5 && getOtaDeviceInfo().icType != 9 ?
                                buf.getShort(0) & 0xFFFF :
                                buf.getInt(0);
                        getOtaDeviceInfo().appVersion = version;
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                }
            }

            if (patchExtensionVersionCharacteristic != null) {
                Logger.verbose("read patch extension version");
                byte[] value = readCharacteristic(patchExtensionVersionCharacteristic);
                if (value != null) {
                    ByteBuffer buf = ByteBuffer.wrap(value);
                    buf.order(ByteOrder.LITTLE_ENDIAN);
                    // The patch extension version is always read as an unsigned 16-bit
                    // little-endian value, whatever the icType.
                    int version = buf.getShort(0) & 0xFFFF;
                    getOtaDeviceInfo().patchExtensionVersion = version;
                }
            }
        } else {//通过读取传输的多个字节来确定版本号
            // Non-zero protocolType reads every image version characteristic in discovery order
            // and concatenates the non-null values. Example: reads of 4 and 8 bytes yield a
            // 12-byte array whose first 4 bytes come from the 0xffe0 characteristic. If every read
            // returns null the bytes stay null and parseImageVersions runs on null, as in the
            // branch below.
            if (imageVersionCharacteristics != null &&
                    imageVersionCharacteristics.size() > 0) {
                byte[] realImageVersion = null;
                byte[] value;
                for (BluetoothGattCharacteristic characteristic : imageVersionCharacteristics) {
                    Logger.verbose(debugEnabled ? "read image version : " + characteristic.getUuid().toString() : "read image version");
                    value = readCharacteristic(characteristic);
                    if (value != null) {
                        if (realImageVersion == null) {
                            realImageVersion = value;
                        } else {
                            byte[] dest = new byte[realImageVersion.length + value.length];
                            System.arraycopy(realImageVersion, 0, dest, 0, realImageVersion.length);
                            System.arraycopy(value, 0, dest, realImageVersion.length, value.length);
                            realImageVersion = dest;
                        }
                    }
                }

                OtaDeviceInfo deviceInfo = getOtaDeviceInfo();
                deviceInfo.imageVersionBytes = realImageVersion;
                deviceInfo.parseImageVersions();
            } else {
                OtaDeviceInfo deviceInfo = getOtaDeviceInfo();
                deviceInfo.imageVersionBytes = null;
                deviceInfo.parseImageVersions();

                Logger.warn("no ImageVersionCharacteristics to read");
            }
        }

        // The listener hears about the device info before the image files are loaded;
        // setupOtaService checks binInputStream right after this method returns.
        Logger.debug(debugEnabled, getOtaDeviceInfo().toString());
        if (dfuListener != null) {
            dfuListener.onDeviceInfoChanged(initialDeviceInfo);
        }
        loadImageFiles();
        if (binInputStreams != null && binInputStreams.size() > 0) {
            for (ImageData reader : binInputStreams) {
            }
        }

        otaEnvironmentPrepared = true;
        Logger.info("Ota Environment prepared.");
    }

    /**
     * 发送 OPCODE_DFU_RESET_SYSTEM 命令，失败时忽略
     */
    public final void resetSystem() {
        // Writes the reset opcode 0x05 to the control point and swallows any DfuException,
        // clearing currentErrorState so the failure does not leak into the caller's error
        // handling. runOtaProcess, onError and executeActiveImage call it on their way out.
        try {
            Logger.info("<< OPCODE_DFU_RESET_SYSTEM (0x05)");

            byte[] param = new byte[]{0x05};
            writeCommand(controlPointCharacteristic, param, true);
        } catch (DfuException ex) {
            Logger.error(String.format(
                    "Send OPCODE_DFU_RESET_SYSTEM failed, ignore it, errorcode= 0x%04X",
                    ex.errorCode));
            currentErrorState = 0;
        }
    }

    /**
     * 协商OTA功能，进入DFU模式，传输当前镜像并校验
     * @return 当前镜像是否校验成功
     */
    public final boolean negotiateOtaFunction() {
        // Runs one image through the device: buffer-check negotiation, a connection parameter
        // request in work mode 0, target image info to learn the resume offset, START_DFU when
        // starting from zero, the upload through one of four senders chosen by icType and
        // buffer-check support, and VALIDATE_FW_IMAGE. Returns true when validation reports status
        // 1, and false after onError for an abort or an invalid AES key; other failures leave as
        // DfuException through sneakyThrow although the signature declares none, and runOtaProcess
        // catches them.
        try {
            if (aborted) {
                onError(4128, true);
                return false;
            }
            // An AES-enabled device needs a valid key before anything is sent; otherwise 4113 is
            // reported without a device reset.
            if (getOtaDeviceInfo().aesEnabled && !isAesKeyValid()) {
                onError(4113, false);
                return false;
            }

            notifyProcessStateChanged(521, true);

            Logger.info(String.format("mOtaWorkMode=%s, ICType=%s",
                    DfuConstants.otaModeToString(otaWorkMode),
                    DfuConstants.icTypeToString(getOtaDeviceInfo().icType)));

            if (debugEnabled) {
                Logger.verbose(getProgressInfo().toString());
            }
            // Control-point notifications must be on before the first command whose reply is read.
            // On API 23 and later a 256-byte MTU is requested; if it is granted and
            // mtuUpdateEnabled is set, onMtuChanged sets maxPacketSize to 253.
            enableNotification(connectedGatt, controlPointCharacteristic, true);
            if (Build.VERSION.SDK_INT >= 23) {
                requestMtuSize(connectedGatt, 256);
            }

            // icType 3 and below negotiate with a report-function-version exchange; larger icTypes
            // first consult bufferCheckEnabled from the device info. Either way
            // remoteOtaFunctionInfo ends as 1 for buffer-check uploads or 0 for plain uploads.
            if (getOtaDeviceInfo().icType <= 3) {
                int result;
                // Work mode 16 can be configured to wait before negotiating; waitSeconds 3, for
                // example, gives a 3000 ms sleep.
                if (otaWorkMode == 16 && getDfuConfig().waitEnabled) {
                    try {
                        Thread.sleep(getDfuConfig().waitSeconds * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (controlPointCharacteristic == null) {
                    Logger.warn("no mControlPointCharacteristic found");
                    result = 0;
                } else {
                    if (aborted) {//判断用户请求中断OTA流程标志位
                        throw new DfuException("user aborted", 4128);
                    }

                    Logger.info("<< OPCODE_DFU_REPORT_OTA_FUNCTION_VERSION" + "(0x09)");
                    byte[] param = new byte[]{};
                    writeCommand(controlPointCharacteristic, param, false);
                    try {
                        Logger.debug(debugEnabled, "Reading " + "OPCODE_DFU_REPORT_OTA_FUNCTION_VERSION" + " notification");
                        // This reply is awaited only 1600 ms instead of the usual 10000; a timeout
                        // or other receive error is treated as a device without buffer check, so
                        // the upload falls back to the plain path.
                        byte[] notificationByte = waitNotification(1600);

                        if (notificationByte[2] == 1) {
                            ByteBuffer buf = ByteBuffer.wrap(notificationByte);
                            buf.order(ByteOrder.LITTLE_ENDIAN);
                            result = 1;
                        } else {
                            Logger.warn("reportOtaFunctionVersion failed, status: " + notificationByte[2]);
                            result = 0;
                        }
                    } catch (DfuException ex) {
                        Logger.error("Reading " + "OPCODE_DFU_REPORT_OTA_FUNCTION_VERSION" + " notification failed, just think remote is normal function.");
                        currentErrorState = 0;
                        result = 0;
                    }
                }
                remoteOtaFunctionInfo = result;
                Logger.trace(debugEnabled, "mRemoteOtaFunctionInfo="+ remoteOtaFunctionInfo);
                if (remoteOtaFunctionInfo == 1) {//获取当前ota的buffer size 并更新
                    if (aborted) {
                        throw new DfuException("user aborted", 4128);
                    }

                    Logger.info("<<  OPCODE_DFU_REPORT_CURRENT_BUFFER_SIZE(0x0A)");

                    byte[] param = new byte[]{};
                    writeCommand(controlPointCharacteristic, param, false);//发送命令到CP
                    Logger.debug(debugEnabled, "... Reading "
                            + "OPCODE_DFU_REPORT_CURRENT_BUFFER_SIZE" + " notification");

                    byte[] notificationByte = readNotification();//获取返回的字节集

                    // The buffer size query must succeed: a status other than 1 fails with status
                    // | 0x200, so status 3 becomes 0x203. The size is a 32-bit little-endian value
                    // starting at byte 3.
                    if (notificationByte[2] != 1) {
                        Logger.error("Get remote buffer size info failed, status: " + notificationByte[2]);
                        throw new DfuException(
                                "Get remote buffer size info failed",
                                notificationByte[2] | 0x200);
                    }

                    ByteBuffer buf = ByteBuffer.wrap(notificationByte);
                    buf.order(ByteOrder.LITTLE_ENDIAN);

                    int maxBufferSize = buf.getInt(3);

                    Logger.verbose(String.format(Locale.US, "maxBufferCheckSize=(0x%04X, %d)", maxBufferSize, maxBufferSize));
                    setMaxBufferSize(maxBufferSize);
                }
            } else {
                Logger.info("isBufferCheckEnabled=" + getOtaDeviceInfo().bufferCheckEnabled);

                // Without buffer check enabled in the device info no command is sent and the plain
                // upload path is used.
                if (!getOtaDeviceInfo().bufferCheckEnabled) {
                    remoteOtaFunctionInfo = 0;
                } else {
                    int result;

                    if (controlPointCharacteristic == null) {
                        Logger.warn("no mControlPointCharacteristic found");
                        result = 0;
                    } else {
                        if (aborted) {
                            throw new DfuException("user aborted", 4128);
                        }

                        Logger.info("<< OPCODE_DFU_ENABLE_BUFFER_CHECK_MODE" + "(0x09)");
                        byte[] param = new byte[]{};
                        writeCommand(controlPointCharacteristic, param, false);
                        try {
                            Logger.debug(debugEnabled, "... Reading " + "OPCODE_DFU_ENABLE_BUFFER_CHECK_MODE" + " notification");
                            // Same 1600 ms wait and fallback to plain uploads as in the branch for
                            // icType 3 and below.
                            byte[] notificationByte = waitNotification(1600);

                            if (notificationByte[2] == 1) {
                                ByteBuffer buf = ByteBuffer.wrap(notificationByte);
                                buf.order(ByteOrder.LITTLE_ENDIAN);
                                //byte[3..4]: 最大buffer大小，byte[5..6]: buffer check 单包大小（小端）
                                int maxBufferSize = (short) (buf.get(4) & 0xFF) << 8 | (short) (buf.get(3) & 0xFF);
                                // Example: bytes 3 to 6 of 00 10 F4 00 give maxBufferSize 0x1000,
                                // that is 4096, and bufferCheckMtu 0x00F4, that is 244.
                                int bufferCheckMtuHigh = (short) (buf.get(6) & 0xFF) << 8;
                                int bufferCheckMtu = (short) (buf.get(5) & 0xFF) | bufferCheckMtuHigh;

                                Logger.trace(debugEnabled, "maxBufferSize=" + maxBufferSize + ", bufferCheckMtuSize=" + bufferCheckMtu);

                                setMaxBufferSize(maxBufferSize);
                                setBufferCheckMtuSize(bufferCheckMtu);
                                result = 1;
                            } else {
                                result = 0;
                            }
                        } catch (DfuException ex) {
                            Logger.error("Read " + "DFU_REPORT_OTA_FUNCTION_VERSION" + " failed, just think remote is normal function.");
                            currentErrorState = 0;
                            result = 0;
                        }
                    }
                    remoteOtaFunctionInfo = result;
                }

                Logger.trace(debugEnabled, "mRemoteOtaFunctionInfo="+ remoteOtaFunctionInfo);
            }

            // Only work mode 0 sends the connection parameter request. Its reply arrives as
            // request opcode 7, which onCharacteristicChanged stores like any other reply; a
            // missing reply is logged and ignored.
            if (otaWorkMode == 0) {
                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }

                Logger.info("<< OPCODE_DFU_CONNECTION_PARAMETER_UPDATE(0x07)");
                byte[] param = new byte[]{};
                writeCommand(controlPointCharacteristic, param, false);
                try {
                    Logger.debug(debugEnabled, "... waiting "
                            + "OPCODE_DFU_CONNECTION_PARAMETER_UPDATE(0x07)"
                            + " response");
                    readNotification();
                } catch (DfuException ex) {
                    Logger.warn("ignore connection parameters update exception: " + ex.getMessage());
                    currentErrorState = 0;
                }
            }

            getProgressInfo().prepareCurrentImage();
            int binaryImageID = getProgressInfo().imageId;

            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            Logger.debug(debugEnabled, "<< OPCODE_DFU_REPORT_TARGET_IMAGE_INFO(0x06)");
            // Target image info request: opcode 0x06 followed by the image id low byte first, so
            // id 0x0102 becomes 06 02 01.
            byte[] param = new byte[]{0x06, (byte) binaryImageID, (byte) (binaryImageID >> 8)};
            writeCommand(controlPointCharacteristic, param, false);

            byte[] notificationByte;
            Logger.debug(debugEnabled, "... Reading " + "OPCODE_DFU_REPORT_TARGET_IMAGE_INFO(0x06)" + " notification");
            notificationByte = readNotification();

            // The reply must exist, be longer than two bytes and carry status 1, else the result
            // is 766. Replies of 11 bytes or more hold the firmware version at bytes 3 and 4 and
            // the offset at bytes 7 to 10; replies of 9 or 10 bytes hold the offset at bytes 5 to
            // 8; a shorter successful reply changes neither field.
            if (((notificationByte != null) ? notificationByte.length : 0) > 2 && notificationByte[2] == 1) {
                ByteBuffer buf = ByteBuffer.wrap(notificationByte);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                int bufferLength = notificationByte.length;
                int indexOffset = 3;
                if (bufferLength >= 11) {
                    originalFwVersion = buf.getShort(indexOffset) & 0xFFFF;
                    imageUpdateOffset = buf.getInt(indexOffset + 2 + 2);
                } else if (bufferLength >= 9) {
                    originalFwVersion = buf.getShort(indexOffset) & 0xFFFF;
                    imageUpdateOffset = buf.getInt(indexOffset + 2);
                }

                Logger.info(String.format(
                        Locale.US,
                        "mOriginalFwVersion=%d, mImageUpdateOffset=0x%08X(%d)",
                        originalFwVersion,
                        imageUpdateOffset,
                        imageUpdateOffset));

                if (!getDfuConfig().breakpointResumeEnabled) {//不支持断点续传，则始终从头传输
                    imageUpdateOffset = 0;

                    Logger.info(String.format(Locale.US,
                            "BreakpointResume disable: mImageUpdateOffset=0x%08X(%d)",
                            0,
                            imageUpdateOffset));
                }
            } else {
                throw DfuErrorFactory.create("0x%02X, Get target image info failed",
                        new Object[]{766},
                        "Get target image info failed",
                        766);
            }

            // Offset 0 means nothing of this image is on the device yet, so START_DFU is sent:
            // opcode 1 then 16 bytes made of the 12-byte image header and four zero bytes,
            // encrypted as one AES block when AES is enabled. Any status but 1 fails with 766.
            if (imageUpdateOffset == 0) {
                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }

                Logger.verbose("<< OPCODE_DFU_START_DFU(0x01)");
                byte[] binaryByte = new byte[16];
                System.arraycopy(
                        binInputStream.header,
                        0,
                        binaryByte,
                        0,
                        12);

                byte[] startParam = new byte[17];
                startParam[0] = 1;
                if (getOtaDeviceInfo().aesEnabled) {
                    byte[] encryptedData =
                            aesCipher.encrypt(
                                    binaryByte,
                                    0,
                                    16);
                    System.arraycopy(
                            encryptedData,
                            0,
                            startParam,
                            1,
                            16);
                } else {
                    System.arraycopy(
                            binaryByte,
                            0,
                            startParam,
                            1,
                            16);
                }

                writeCommand(controlPointCharacteristic, startParam, false);
                Logger.trace(debugEnabled, "... Reading " + "OPCODE_DFU_START_DFU(0x01)" + " notification");
                byte status = readNotification()[2];
                if (status != 1) {
                    throw DfuErrorFactory.create("0x%02X(not supported), start dfu failed",
                            new Object[]{status},
                            "start dfu failed",
                            766);
                }
            }

            // The device offset counts the 12 header bytes, so offset minus 12 at or past
            // imageSize means all data already arrived and only validation remains. Example:
            // imageSize 1000 with offset 1012 skips the upload.
            if ((imageUpdateOffset - 12) >= getProgressInfo().imageSize) {
                //last time send over, but exception before activate it
                Logger.info("Last send reach the bottom");
            } else if (getOtaDeviceInfo().icType <= 3) {
                // Work mode 17 passes the device offset unchanged and realigns the local stream
                // when bytesSent differs from it; a non-zero bytesSent then gets the 12 header
                // bytes added so progress matches the device's count.
                if (otaWorkMode == 17) {
                    sendReceiveImageCommand(getProgressInfo().imageId, imageUpdateOffset);

                    if (getProgressInfo().bytesSent != imageUpdateOffset) {
                        Logger.info("mBytesSent != mImageUpdateOffset, reload image bin file");
                        loadImageFiles();
                        seekImage(imageUpdateOffset, false);
                    }

                    if (getProgressInfo().bytesSent != 0) {
                        getProgressInfo().addBytesSent(12);
                    }

                    getProgressInfo().setHeaderBytes(12);
                    Logger.info(getProgressInfo().toString());
                } else {
                    // Other work modes ask the device to start after the header when the offset is
                    // 0, so a fresh image is announced at offset 12.
                    int imageOffset = imageUpdateOffset != 0 ? imageUpdateOffset : 12;
                    sendReceiveImageCommand(binaryImageID, imageOffset);

                    if (getProgressInfo().bytesSent != imageUpdateOffset) {
                        Logger.info("mBytesSent != mImageUpdateOffset, reload image bin file");
                        loadImageFiles();
                        seekImage(imageUpdateOffset, false);
                    }

                    Logger.verbose(getProgressInfo().toString());
                }

                // Buffer-check uploads verify each chunk by CRC before moving on; plain uploads
                // stream packets until the image is done.
                if (remoteOtaFunctionInfo == 1) {//支持buffer check的话，调用缓存区的升级方式
                    updateImageWithBufferCheck(connectedGatt, dataCharacteristic, binInputStream);
                } else {
                    uploadFirmwareImage(connectedGatt, dataCharacteristic, binInputStream);
                }
            } else {
                if (getOtaDeviceInfo().icType != 4 &&
                        getOtaDeviceInfo().icType != 6 &&
                        getOtaDeviceInfo().icType != 7 &&
                        getOtaDeviceInfo().icType != 8 &&
                        getOtaDeviceInfo().icType != 5 &&
                        getOtaDeviceInfo().icType != 9) {
                    // prepareImageOffset turns a zero offset into 12, sends RECEIVE_FW_IMAGE and
                    // realigns the stream to the device's offset.
                    prepareImageOffset(getProgressInfo().imageId);
                } else {
                    prepareImageOffset(getProgressInfo().imageId);
                }

                // Buffer-check upload for icType above 3: each chunk of up to currentMaxBufferSize
                // bytes goes out in packets of bufferCheckMtuSize, then opcode 0x0A carries its
                // CRC and the reply returns a status and the offset the device wants next. Status
                // 1 moves on to the next chunk; 5, 6 and 7 resend from the returned offset; 8
                // fails with 0x208 and any other status with 766. Three failed checks in a row end
                // with 275.
                if (remoteOtaFunctionInfo == 1) {
                    BluetoothGatt gatt = connectedGatt;
                    BluetoothGattCharacteristic characteristic = dataCharacteristic;
                    Logger.verbose("updateImageWithCheckBufferForBeeUpdate");
                    currentErrorState = 0;
                    imageSendOver = false;
                    int retransTimes = 0;

                    imageLoop:
                    while (!imageSendOver) {
                        if (aborted) {
                            throw new DfuException("user aborted", 4128);
                        }

                        int bufferSize = currentMaxBufferSize;
                        byte[] checkImageBufferVector = new byte[bufferSize];

                        while (true) {
                            Logger.trace(debugEnabled, String.format(Locale.US,
                                    "mCurrentMaxBufferSize=%d, mImageUpdateOffset=0x%08X(%d)",
                                    currentMaxBufferSize, imageUpdateOffset, imageUpdateOffset));
                            int checkImageBufferSize;
                            try {
                                // Before the first try of a chunk the stream is reloaded only when
                                // the device offset is neither -1 nor bytesSent plus the 12 header
                                // bytes; bytesSent 4084 with device offset 4096 needs no reload.
                                // After a failed check the stream is always reloaded and moved to
                                // the offset the device returned.
                                if (retransTimes <= 0) {
                                    if (imageUpdateOffset != -1 && imageUpdateOffset != getProgressInfo().bytesSent + 12) {
                                        Logger.info("the last sent to remote may not alignment, reinstall input stream");
                                        loadImageFiles();
                                        seekImage(imageUpdateOffset, true);
                                    }
                                } else {
                                    Logger.info("the last sent to remote may not alignment, reinstall input stream");
                                    loadImageFiles();
                                    seekImage(imageUpdateOffset, true);
                                }

                                // At offset 0 the chunk is the 12-byte header followed by up to
                                // bufferSize minus 12 image bytes, so with bufferSize 4096 at most
                                // 4084 file bytes are read and the chunk is 4096 bytes. At offset
                                // 12 the header is already on the device and bufferSize minus 12
                                // bytes are read; any other offset reads up to the smaller of the
                                // buffer size and what remains in the stream.
                                if (imageUpdateOffset == 0) {
                                    System.arraycopy(binInputStream.header, 0, checkImageBufferVector, 0, 12);
                                    int readLength = bufferSize - 12;
                                    byte[] readBuffer = new byte[readLength];
                                    checkImageBufferSize = binInputStream.readPacket(readBuffer, readLength);
                                    if (checkImageBufferSize > 0) {
                                        System.arraycopy(readBuffer, 0, checkImageBufferVector, 12, checkImageBufferSize);
                                        checkImageBufferSize += 12;
                                    } else {
                                        checkImageBufferSize = 12;
                                    }
                                    getProgressInfo().setHeaderBytes(12);
                                    getProgressInfo().setStartOffset(0);
                                } else if (imageUpdateOffset != 12) {
                                    int readLength = Math.min(currentMaxBufferSize, binInputStream.remainSize());
                                    checkImageBufferSize = binInputStream.readPacket(checkImageBufferVector, readLength);
                                } else {
                                    checkImageBufferSize = binInputStream.readPacket(checkImageBufferVector, bufferSize - 12);
                                    getProgressInfo().setStartOffset(0);
                                }
                                Logger.debug(debugEnabled,
                                        String.format(Locale.US, "checkImageBufferSize=%d", checkImageBufferSize));
                                // The chunk never exceeds what progress says remains of the image,
                                // which trims the last chunk.
                                if (getProgressInfo().getRemainingBytes() < checkImageBufferSize) {
                                    checkImageBufferSize = getProgressInfo().getRemainingBytes();
                                    Logger.trace(debugEnabled,
                                            "reach bottom, only read some,  checkImageBufferSize: " + checkImageBufferSize);
                                }
                            } catch (IOException ex) {
                                throw new DfuException("Error while reading file", 257);
                            }

                            Logger.info(getProgressInfo().toString());
                            // An empty read before progress is complete is a file error, 257; once
                            // progress is complete it goes back to the outer loop, which ends when
                            // imageSendOver is set.
                            if (checkImageBufferSize <= 0) {
                                if (!getProgressInfo().isComplete()) {
                                    Logger.error("Error while reading file with size: " + checkImageBufferSize);
                                    throw new DfuException("Error while reading file", 257);
                                }
                                Logger.notice("image file has already been send over");
                                continue imageLoop;
                            }

                            int checkBufferLength = currentMaxBufferSize;
                            byte[] checkBufferContent = new byte[checkBufferLength];
                            int packetSize = bufferCheckMtuSize;
                            byte[] buffer = new byte[packetSize];
                            int pos = 0;
                            while (pos < checkImageBufferSize) {
                                int sendSize = Math.min(packetSize, checkImageBufferSize - pos);
                                System.arraycopy(checkImageBufferVector, pos, buffer, 0, sendSize);
                                // With AES each packet is encrypted in place in 16-byte blocks
                                // from its start: aesEncryptMode 0 encrypts only the first block,
                                // any other mode every full block, and a tail shorter than 16
                                // bytes stays plain. Example: a 40-byte packet in a non-zero mode
                                // has bytes 0 to 31 encrypted and the last 8 plain.
                                if (getOtaDeviceInfo().aesEnabled) {
                                    int encryptOffset = 0;
                                    do {
                                        if (encryptOffset >= sendSize) {
                                            break;
                                        }
                                        int encryptSize = Math.min(sendSize - encryptOffset, 16);
                                        if (encryptSize < 16) {
                                            Logger.info("encryptSize < 16, no need to encrypt:" + encryptSize);
                                            break;
                                        }
                                        System.arraycopy(aesCipher.encrypt(buffer, encryptOffset, 16), 0, buffer, encryptOffset, 16);
                                        encryptOffset += 16;
                                    } while (getOtaDeviceInfo().aesEncryptMode != 0);
                                }
                                writePacket(gatt, characteristic, buffer, sendSize, false);
                                // The bytes are saved after encryption, so the CRC covers exactly
                                // what was written to the device.
                                System.arraycopy(buffer, 0, checkBufferContent, pos, sendSize);
                                pos += sendSize;
                                onPacketWritten();
                            }

                            if (aborted) {
                                throw new DfuException("user aborted", 4128);
                            }

                            if (debugEnabled) {
                                Logger.verbose(String.format(Locale.US, "bufferCheck (%d) >> (%d) %s",
                                        checkImageBufferSize, checkBufferLength, HexUtils.toHexString(checkBufferContent)));
                            }
                            // The CRC covers only the filled part of the chunk and is sent as
                            // opcode 0x0A followed by its low byte and then its high byte.
                            int crc = calculateCrc(checkBufferContent, checkImageBufferSize);
                            Logger.debug(debugEnabled, "<< OPCODE_DFU_REPORT_BUFFER_CRC(0x0A)");
                            byte[] request = new byte[]{0x0A, (byte) crc, (byte) (crc >> 8)};
                            writeCommand(controlPointCharacteristic, request, false);
                            Logger.debug(debugEnabled, "... waiting OPCODE_DFU_REPORT_BUFFER_CRC(0x0A) response");
                            byte[] response = readNotification();
                            byte status = response[2];
                            ByteBuffer responseBuffer = ByteBuffer.wrap(response);
                            responseBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            // The reply carries the device's next offset as a 32-bit little-endian
                            // value at byte 3, which the realignment at the top of the next try
                            // uses.
                            imageUpdateOffset = responseBuffer.getInt(3);
                            Logger.debug(debugEnabled,
                                    String.format(Locale.US, "status:0x%04X, mImageUpdateOffset=0x%08X(%d)",
                                            status, imageUpdateOffset, imageUpdateOffset));

                            boolean checkResult;
                            if (status != 1) {
                                if (status != 5 && status != 6 && status != 7) {
                                    if (status != 8) {
                                        throw new DfuException("ERROR_OPCODE_RESPONSE_NOT_SUPPORTED", 766);
                                    }
                                    throw new DfuException("DFU_STATUS_FLASH_ERASE_ERROR", status | 0x200);
                                }
                                checkResult = false;
                            } else {
                                checkResult = true;
                            }

                            if (!checkResult) {
                                // A failed check takes the chunk's bytes back out of progress and
                                // counts one more consecutive failure; a passing check resets the
                                // count.
                                getProgressInfo().addBytesSent(0 - checkImageBufferSize);
                                retransTimes++;
                                Logger.warn("check failed, retransTimes: " + retransTimes);
                            } else {
                                retransTimes = 0;
                            }
                            // A passing check leaves the inner loop for the next chunk; a failed
                            // one under the limit repeats the inner loop, which realigns and
                            // rereads from the device's offset; the third failure breaks out to
                            // the 275 error.
                            if (retransTimes >= 3) {
                                break;
                            }
                            if (checkResult) {
                                continue imageLoop;
                            }
                        }
                        Logger.error("Error while buffer check, reach max try times: " + retransTimes
                                + ", MAX_BUFFER_CHECK_RETRANS_TIME: 3");
                        throw new DfuException("Error while buffer check", 275);
                    }
                } else {
                    // Plain upload for icType above 3: one packet of up to maxPacketSize bytes per
                    // iteration, each preceded by waitUntilRemoteIdle, which pairs with the
                    // busy-state notifications the callback records, until imageSendOver is set or
                    // the read comes back empty.
                    BluetoothGatt gatt = connectedGatt;
                    BluetoothGattCharacteristic characteristic = dataCharacteristic;
                    ImageData reader = binInputStream;
                    Logger.info(String.format(Locale.US, "uploadFirmwareImageForBeeUpdate: %s",
                            DfuConstants.otaModeToString(otaWorkMode)));
                    resetUploadState();
                    currentErrorState = 0;
                    imageSendOver = false;
                    int packetLength = maxPacketSize;
                    byte[] imageInputBytes = new byte[packetLength];
                    while (!imageSendOver) {
                        if (aborted) {
                            throw new DfuException("user aborted", 4128);
                        }
                        waitUntilRemoteIdle();
                        if (debugEnabled) {
                            Logger.verbose(getProgressInfo().toString());
                        }
                        int imageSendBytesByte;
                        try {
                            // In work mode 17, after the first packet, a packet that would start
                            // 240 bytes past a 256-byte boundary carries only 16 bytes, so the
                            // stream lines up on the boundary again. Example: bytesSent 240 gives
                            // 240 % 256 = 240, a multiple of 240, so 16 bytes are read and the
                            // count reaches 256; bytesSent 496 does the same and reaches 512.
                            if (otaWorkMode == 17) {
                                int bytesSent = getProgressInfo().bytesSent;
                                if (bytesSent != 0) {
                                    imageSendBytesByte = bytesSent % 256 != 0 && bytesSent % 256 % 240 == 0
                                            ? reader.readPacket(imageInputBytes, 16)
                                            : reader.readPacket(imageInputBytes, maxPacketSize);
                                } else {
                                    // The first packet is the 12-byte header followed by
                                    // maxPacketSize minus 12 image bytes; its length is taken as
                                    // maxPacketSize whatever the read returned.
                                    int firstLength = maxPacketSize;
                                    byte[] buffer = new byte[firstLength];
                                    reader.readPacket(buffer, firstLength - 12);
                                    System.arraycopy(reader.header, 0, imageInputBytes, 0, 12);
                                    System.arraycopy(buffer, 0, imageInputBytes, 12, maxPacketSize - 12);
                                    imageSendBytesByte = maxPacketSize;
                                }
                            } else if (imageUpdateOffset != 0) {
                                imageSendBytesByte = reader.readPacket(imageInputBytes, packetLength);
                            } else {
                                int firstLength = maxPacketSize;
                                byte[] buffer = new byte[firstLength];
                                reader.readPacket(buffer, firstLength - 12);
                                System.arraycopy(reader.header, 0, imageInputBytes, 0, 12);
                                System.arraycopy(buffer, 0, imageInputBytes, 12, maxPacketSize - 12);
                                imageSendBytesByte = maxPacketSize;
                            }

                            // When fewer than maxPacketSize bytes remain, the packet length is cut
                            // to the remainder so the stale tail of the buffer is not sent.
                            if (getProgressInfo().getRemainingBytes() < maxPacketSize) {
                                Logger.verbose("reach the end of the file, only read some");
                                imageSendBytesByte = getProgressInfo().getRemainingBytes();
                            }

                            if (imageSendBytesByte <= 0) {
                                if (!getProgressInfo().isComplete()) {
                                    Logger.error("Error while reading file with size: " + imageSendBytesByte);
                                    throw new DfuException("Error while reading file", 257);
                                }
                                Logger.notice("image file has already been send over");
                                break;
                            }

                            // Same in-place AES rule as the buffer-check path: only the first
                            // 16-byte block when aesEncryptMode is 0, every full block otherwise,
                            // a tail under 16 bytes plain.
                            if (getOtaDeviceInfo().aesEnabled) {
                                for (int remain = imageSendBytesByte; remain > 0; remain -= 16) {
                                    if (remain >= 16) {
                                        int offset = imageSendBytesByte - remain;
                                        System.arraycopy(aesCipher.encrypt(imageInputBytes, offset, 16), 0, imageInputBytes, offset, 16);
                                        if (getOtaDeviceInfo().aesEncryptMode == 0) {
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            throw new DfuException("Error while reading file", 257);
                        }
                        // Progress grows only after the write: onCharacteristicWrite adds the
                        // written length for writes to the data characteristic.
                        writePacket(gatt, characteristic, imageInputBytes, imageSendBytesByte, false);
                        onPacketWritten();
                        updateProgress();
                    }
                }
            }

            // Work mode 18 records the version of the image just sent at that image's index.
            if (otaWorkMode == 18) {
                imageVersions[getProgressInfo().imageIndex] =
                        binInputStream.version;
            }
            getProgressInfo().finishCurrentImage();
            // Work mode 17 pauses 30 ms between the last packet and validation.
            if (otaWorkMode == 17) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            binaryImageID = getProgressInfo().imageId;

            if (aborted) {
                throw new DfuException(
                        "user aborted",
                        4128);
            }

            // Validation request: opcode 0x03 plus the image id low byte first. Status 1 returns
            // true, 5 fails with 517 as a CRC error, anything else with 766.
            byte[] validateParam = new byte[]{0x03, (byte) binaryImageID, (byte) (binaryImageID >> 8)};
            Logger.info("<< "
                    + "OPCODE_DFU_VALIDATE_FW_IMAGE" + " (0x03)");

            writeCommand(controlPointCharacteristic, validateParam, false);
            Logger.debug(debugEnabled, "... waiting "
                    + "DFU_VALIDATE_FW_IMAGE" + " response");

            byte status = readNotification()[2];

            if (status == 1) {
                return true;
            }

            if (status == 5) {
                throw DfuErrorFactory.create("0x%02X, Validate FW failed, CRC check error",
                        new Object[]{status},
                        "Validate FW failed",
                        517);
            } else {
                throw DfuErrorFactory.create("0x%02X(not supported), Validate FW failed",
                        new Object[]{status},
                        "Validate FW failed",
                        766);
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so a DfuException reaches the catch in
            // runOtaProcess even though this method declares no checked exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 发送 OPCODE_DFU_ACTIVE_IMAGE_RESET 命令激活镜像
     * @param notificationByte 命令参数
     * @throws DfuException
     */
    public final void activeImage(byte[] notificationByte) throws DfuException {
        // Sends the activate-and-reset command with the given parameter. errorCode starts at 4128,
        // so a write that fails with the abort code throws with it. A write failing with any other
        // code counts as success unless waitActiveCmdAckEnabled is set, and a false return without
        // an exception throws with code 0. On success reportResult gets the current error state
        // and the image stream is closed.
        int errorCode = 4128;
        boolean result = false;

        notifyProcessStateChanged(524, true);

        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        try {
            Logger.info("<< " + "OPCODE_DFU_ACTIVE_IMAGE_RESET" + "(0x04)");
            result = writeCommand(controlPointCharacteristic, notificationByte, false);
            errorCode = 0;
        } catch (DfuException ex) {
            if (ex.errorCode != 4128) {
                if (getDfuConfig().waitActiveCmdAckEnabled) {//发送激活CMD后是否需要等待确切的返回
                    Logger.warn("getDfuConfig().isWaitActiveCmdAckEnabled is true, notify error");
                    errorCode = ex.errorCode;
                } else {
                    Logger.info("Send the last command have some error, ignore it, " + ex.errorCode);
                    errorCode = 0;
                    result = true;
                }
            }
        }

        if (!result) {
            throw new DfuException("image active failed", errorCode);
        }

        Logger.notice("image active success");
        reportResult(currentErrorState);
        closeInputStream(binInputStream);
    }

    @Override
    public boolean executeActiveImage(boolean activate) {
        // Finishes an update left unactivated when autoActiveEnabled was off. It reconnects to
        // otaDeviceAddress unless connectionState is 514, then either activates and announces
        // state 258, or resets the device, disconnects and reports 274. An activation failure goes
        // to onError but true is still returned; only a refused super call or a failed reconnect
        // returns false.
        if (!super.executeActiveImage(activate)) {
            return false;
        }
        if (connectionState != 514) {
            Logger.debug(debugEnabled,
                    "start to re-connect the RCU which going to active image, current state is: " + connectionState);
            int result = connectDevice(otaDeviceAddress, getDfuConfig().retransConnectTimes);
            if (result != 0) {
                Logger.error("Something error in OTA process, errorCode: " + result + "mProcessState" + processState);
                onError(result, true);
                return false;
            }
        }
        if (activate) {
            try {
                activateImage();
                notifyProcessStateChanged(258, true);
            } catch (DfuException ex) {
                ex.printStackTrace();
                onError(ex.errorCode, false);
            }
        } else {
            resetSystem();
            if (!isDisconnected()) {
                disconnect();
            }
            onError(274, false);
        }
        return true;
    }

    public final void updateImageWithBufferCheck(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, ImageData reader) throws DfuException {
        // Buffer-check upload for icType 3 and below. Each pass reads up to currentMaxBufferSize
        // bytes, sends them in packets of up to maxPacketSize, computes a CRC16 over the sent
        // bytes and sends it with opcode 0x0B; the device answers with its own CRC, and opcode
        // 0x0C then tells it whether the chunk is accepted. A rejected chunk is resent from the
        // same in-memory buffer without rereading the file, and the third failure for one chunk
        // ends with 275.
        Logger.debug(debugEnabled, String.format(Locale.US, "updateImageWithCheckBufferForBee1, packetSize=%d, mCurrentMaxBufferSize=%d", maxPacketSize, currentMaxBufferSize));
        currentErrorState = 0;
        imageSendOver = false;
        int imageInputBytesLength = maxPacketSize;
        byte[] imageInputBytes = new byte[imageInputBytesLength];
        byte[] binaryImageVector = new byte[currentMaxBufferSize];

        while (!imageSendOver) {
            if (aborted) {//判断用户请求中断OTA流程标志位
                throw new DfuException("user aborted", 4128);
            }

            if (otaWorkMode != 17) {
                resetInputPosition(reader);
            }

            Logger.trace(debugEnabled, getProgressInfo().toString());

            int checkImageBufferSize;

            try {
                // The read asks for a full buffer; the count is trimmed to what progress says
                // remains, which shortens the last chunk.
                checkImageBufferSize = reader.read(binaryImageVector, 0, binaryImageVector.length);
                if (getProgressInfo().getRemainingBytes() < checkImageBufferSize) {
                    checkImageBufferSize = getProgressInfo().getRemainingBytes();
                    Logger.detail(debugEnabled, "Reach the bottom of the image,  checkImageBufferSize: " + checkImageBufferSize);
                }
            } catch (IOException ex) {
                throw new DfuException("Error while reading file", 257);
            }

            byte[] checkBufferContent = new byte[currentMaxBufferSize];
            int retransBufferCheckTimes = 0;
            boolean checkResult;
            do {
                int pos;
                int imageSendBytesByte;
                for (pos = 0; pos < checkImageBufferSize; pos += imageSendBytesByte) {
                    imageSendBytesByte = Math.min(imageInputBytesLength, checkImageBufferSize - pos);
                    System.arraycopy(binaryImageVector, pos, imageInputBytes, 0, imageSendBytesByte);

                    // Only the first 16 bytes of each packet are encrypted here, and packets
                    // shorter than 16 bytes go plain; checkBufferContent keeps the encrypted
                    // bytes, so the CRC matches what was written.
                    if (getOtaDeviceInfo().aesEnabled && imageSendBytesByte >= 16) {
                        System.arraycopy(aesCipher.encrypt(imageInputBytes, 0, 16), 0, imageInputBytes, 0, 16);
                    } else if (imageSendBytesByte <= 0) {
                        Logger.error("Error while reading file with bufferSize= " + imageSendBytesByte);
                        throw new DfuException("Error while reading file", 257);
                    }

                    System.arraycopy(imageInputBytes, 0, checkBufferContent, pos, imageSendBytesByte);

                    writePacket(bluetoothGatt, bluetoothGattCharacteristic, imageInputBytes, imageSendBytesByte, false);

                    onPacketWritten();
                }

                Logger.trace(debugEnabled, "pos: " + pos + ", checkImageBufferSize: " + checkImageBufferSize);

                // CRC16 of the buffer, table driven
                int count = 0;
                // Both CRC bytes start at 0xFF. Per byte, index = low ^ byte, the new low is high
                // ^ LOW_TABLE[index] and the new high is HIGH_TABLE[index]; the result is high <<
                // 8 | low. An empty chunk leaves the loop unrun and gives 0xFFFF.
                int crcHigh = 0xff;
                int crcLow = 0xff;
                while (count < checkImageBufferSize) {
                    int tableIndex = (crcLow ^ checkBufferContent[count]) & 0xff;
                    crcLow = crcHigh ^ Crc16Table.LOW_TABLE[tableIndex];
                    byte nextHigh = Crc16Table.HIGH_TABLE[tableIndex];
                    count++;
                    crcHigh = nextHigh;
                }
                int crc = (crcHigh & 0xff) << 8 | crcLow & 0xff & 0xffff;

                if (aborted) {//判断用户请求中断OTA流程标志位
                    throw new DfuException("user aborted", 4128);
                }

                Logger.info(String.format("<< OPCODE_DFU_CHECK_CURRENT_BUFFER(0x0B) , crc=0x%04X", crc));

                byte[] param = new byte[]{0x0B, (byte) crc, (byte) (crc >> 8)};
                writeCommand(controlPointCharacteristic, param, false);
                Logger.debug(debugEnabled, "... waiting " + "CHECK_CURRENT_BUFFER" + " response");
                byte[] notificationByte = readNotification();

                byte status = notificationByte[2];
                if (status == 1) {
                    // On status 1 the device's CRC sits at bytes 3 and 4, low byte first, and must
                    // equal the local one; any other status also counts as a failed check.
                    int result = notificationByte[3] & 0xff | notificationByte[4] << 8 & 0xff00;
                    if (result == crc) {
                        checkResult = true;
                    } else {
                        Logger.warn("CRC check error, local: " + crc + ", remote : " + result);
                        checkResult = false;
                    }
                } else {
                    Logger.warn("check current buffer failed, status: " + status);
                    checkResult = false;
                }

                if (!checkResult) {//if invalid, reload image bin file
                    // Progress drops by the chunk size so that the resend counts it again.
                    getProgressInfo().addBytesSent(0 - checkImageBufferSize);
                    retransBufferCheckTimes++;
                    Logger.warn("check failed, retransBufferCheckTimes: " + retransBufferCheckTimes);
                }

                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }

                Logger.info("<< " + "OPCODE_DFU_ENSURE_CURRENT_BUFFER" + "(0x0C)");
                byte[] param2 = new byte[]{12, (byte) (checkResult ? 0 : 1)};

                //notice remote that check result, n = 1 means check error, n = 0 means check ok
                writeCommand(controlPointCharacteristic, param2, false);

                // The limit is checked after the 0x0C result is written, so the device hears about
                // the third failure before the exception.
                if (retransBufferCheckTimes >= 3) {
                    Logger.error("Error while buffer check, reach max try times: " + retransBufferCheckTimes + ", MAX_BUFFER_CHECK_RETRANS_TIME: " + 3);
                    throw new DfuException("Error while buffer check", 275);
                }
            } while (!checkResult);
        }

    }

    /**
     * 整包传输的发送文件路径
     *
     * @param bluetoothGatt
     * @param bluetoothGattCharacteristic
     * @param reader
     */
    public final void uploadFirmwareImage(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, ImageData reader) throws DfuException {
        // Plain upload for icType 3 and below: one packet per iteration after waitUntilRemoteIdle,
        // with the same work mode 17 header and 256-byte alignment rules, the same trim to the
        // remaining bytes and the same in-place AES as the plain path for larger icTypes. An empty
        // read ends the loop, with error 257 if progress is not yet complete.
        Logger.info(String.format(Locale.US,
                "uploadFirmwareImage: %s", DfuConstants.otaModeToString(otaWorkMode)));
        resetUploadState();
        currentErrorState = 0;
        imageSendOver = false;

        int i = maxPacketSize;
        byte[] imageInputBytes = new byte[i];

        while (!imageSendOver) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            if (otaWorkMode != 17) {
                resetInputPosition(reader);
            }

            Logger.trace(debugEnabled, getProgressInfo().toString());
            waitUntilRemoteIdle();

            int imageSendBytesByte;
            try {
                if (otaWorkMode == 17) {
                    int imageInputBytesByte = getProgressInfo().bytesSent;
                    if (imageInputBytesByte == 0) { //未传输过数据的包
                        int bytesRead1 = maxPacketSize;
                        byte[] buffer = new byte[bytesRead1];
                        reader.readPacket(buffer, bytesRead1 - 12);
                        System.arraycopy(reader.header, 0, imageInputBytes, 0, 12);
                        System.arraycopy(buffer, 0, imageInputBytes, 12, maxPacketSize - 12);
                        imageSendBytesByte = maxPacketSize;
                    } else {//已经传输过数据的包
                        if ((imageInputBytesByte % 256 != 0) &&
                                imageInputBytesByte % 256 % 240 == 0) {
                            imageSendBytesByte = reader.readPacket(imageInputBytes, 16);
                        } else {
                            imageSendBytesByte = reader.readPacket(imageInputBytes, maxPacketSize);
                        }
                    }
                } else {
                    imageSendBytesByte = reader.readPacket(imageInputBytes, i);
                }

                if (getProgressInfo().getRemainingBytes() < maxPacketSize) {
                    Logger.trace(debugEnabled, "reach the end of the file, only read some");
                    imageSendBytesByte = getProgressInfo().getRemainingBytes();
                }

                if (imageSendBytesByte <= 0) {
                    if (getProgressInfo().isComplete()) {
                        Logger.notice("image file has already been send over");
                    } else {
                        Logger.error("Error while reading file with size: " + imageSendBytesByte);
                        throw new DfuException("Error while reading file", 257);
                    }
                    break;
                }

                if (getOtaDeviceInfo().aesEnabled) {
                    for (int pos = imageSendBytesByte; pos > 0; pos -= 16) {
                        if (pos < 16) {
                            break;
                        }

                        byte[] encryptedData = aesCipher.encrypt(imageInputBytes, imageSendBytesByte - pos, 16);
                        int offset = imageSendBytesByte - pos;
                        System.arraycopy(encryptedData, 0, imageInputBytes, offset, 16);

                        if (getOtaDeviceInfo().aesEncryptMode == 0) {
                            break;
                        }
                    }
                }
            } catch (IOException ex) {
                throw new DfuException("Error while reading file", 257);
            }

            writePacket(bluetoothGatt, bluetoothGattCharacteristic, imageInputBytes, imageSendBytesByte, false);

            onPacketWritten();

            updateProgress();
        }
    }

    /**
     * connect the device which is in OTA mode
     *
     * @param pairs
     */
    public final void connectOtaDevice(String pairs) {
        // Connects to the device in OTA mode, announcing state 520. Unlike connectRemoteDevice it
        // does not rescan on failure; the error from connectDevice becomes a DfuException, raised
        // through sneakyThrow so callers need no throws clause.
        boolean result = false;
        try {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            notifyProcessStateChanged(520, true);//更新OTA进度

            int errState = connectDevice(pairs, getDfuConfig().retransConnectTimes);
            if (errState == 0) { //Success
                result = true;
            }

            if (!result) {
                if (errState == 4128) {
                    throw new DfuException("aborted, connectRemoteDevice failed", errState);
                } else {
                    throw new DfuException("connectOtaRemoteDevice failed", errState);
                }
            }

        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * connect remote Device
     * tryConnect some times, if failed, discover remote device again using real address
     */
    public final void connectRemoteDevice(String pairs) {
        // Announces state 516 and connects; after a failure that is not the abort code it scans
        // for the same address and runs the whole retry series once more. An abort code 4128 from
        // either series is thrown at once.
        try {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            notifyProcessStateChanged(516, true);

            int errState = connectDevice(pairs, getDfuConfig().retransConnectTimes);

            if (errState != 0) {
                if (errState == 4128) {
                    throw new DfuException("aborted, connectRemoteDevice failed", errState);
                }
                // discover remote device again using real address
                ArrayList<ScanFilter> list = new ArrayList<>();
                ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
                filterBuilder.setAddress(pairs);

                list.add(filterBuilder.build());
                ScanParams scanParams = createScanParams();
                scanParams.scanFilters = list;
                scanParams.address = pairs;
                scanTargetDevice(scanParams);
                errState = connectDevice(pairs, getDfuConfig().retransConnectTimes);
                if (errState != 0) {
                    if (errState == 4128) {
                        throw new DfuException("aborted, connectRemoteDevice failed", errState);
                    }

                    throw new DfuException("connectRemoteDevice failed", errState);
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * connect DFU ota Remote service
     *
     * @return connect state
     */
    public final int connectDevice(String addr, int tryConnectTime) {
        // Makes up to tryConnectTime plus one attempts and returns 0 or the last error;
        // tryConnectTime 2, for example, allows three attempts with 1600 ms between them. Each
        // attempt waits on connectionLock up to 32000 ms; the callback releases it after service
        // discovery or after a failed connection change, so a success means the service fields
        // were already looked up.
        int retryTime = 0;

        while (true) { //retry when GATT connect error exists!
            if (aborted) {
                return 4128;
            }

            setConnectionState(256);
            currentErrorState = 0;
            connectionNotified = false;

            Logger.debug(debugEnabled, "Connecting to device..." + addr);

            BluetoothDevice device;
            BluetoothGatt bluetoothGatt = null;

            try {
                device = bluetoothAdapter.getRemoteDevice(addr);
            } catch (Exception e) {
                Logger.error(e.toString());
                device = null;
            }

            // A shared gattLayer, when present, owns the connection and the GATT is taken from its
            // map; otherwise the device is connected directly with autoConnect false.
            if (gattLayer != null) {
                gattLayer.registerCallback(addr, gattCallback);
                gattLayer.connect(addr, 2, gattCallback);
                bluetoothGatt = gattLayer.gattMap.get(addr);
                connectedGatt = bluetoothGatt;
                try {
                    synchronized (connectionLock) {
                        // The wait is skipped when the callback already reported or an error is
                        // pending, so a callback that arrives before the wait is not missed.
                        if (!connectionNotified && currentErrorState == 0) {
                            Logger.debug(debugEnabled, "wait for connect gatt for 32000 ms");
                            connectionLock.wait(32000L);
                        }
                    }
                } catch (InterruptedException e) {
                    Logger.error("Sleeping interrupted : " + e.toString());
                    currentErrorState = 259;
                }
            } else if (device != null) {
                bluetoothGatt = device.connectGatt(context,
                        false, gattCallback);
                connectedGatt = bluetoothGatt;
                try {
                    synchronized (connectionLock) {
                        if (!connectionNotified && currentErrorState == 0) {
                            Logger.debug(debugEnabled, "wait for connect gatt for 32000 ms");
                            connectionLock.wait(32000L);
                        }
                    }
                } catch (InterruptedException e) {
                    Logger.error("Sleeping interrupted : " + e.toString());
                    currentErrorState = 259;
                }
            } else {
                Logger.warn("device is null");
                connectedGatt = null;
            }

            // Success needs no error, a callback, a non-null GATT and connectionState 514, which
            // onServicesDiscovered sets; no callback gives 260 and anything else 264.
            int errorState = currentErrorState;

            if (errorState == 0) {
                if (!connectionNotified) {
                    Logger.warn("wait for connect, but can not connect with no callback");
                    errorState = 260;
                    currentErrorState = errorState;
                } else if (bluetoothGatt == null || connectionState != 514) {
                    Logger.warn("connect with some error, please check. mConnectionState="+connectionState);
                    errorState = 264;
                    currentErrorState = errorState;
                }
            }

            if (errorState == 0) {
                Logger.trace(debugEnabled, "connected the device which going to upgrade");
                return 0;
            }

            // Connection errors are stored as status | 0x800, so status 133 arrives as 0x885 and
            // masks back to 133; that case skips disconnectGatt, but every failed attempt closes
            // the GATT before the next one.
            if ((errorState & ~0x800) == 133) {
                Logger.warn("connect fail with GATT_ERROR, do not need disconnect");
            } else {
                disconnectGatt(connectedGatt);
            }

            //ensure disconnected
            closeGatt(connectedGatt);


            try {
                Thread.sleep(1600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            retryTime++;
            Logger.info("tryConnectTime="+retryTime);

            if (retryTime > tryConnectTime) {
                return errorState;
            }
        }
    }

    /**
     * A zero offset becomes 12 so the device receives data just after the header. After
     * RECEIVE_FW_IMAGE the local stream is reloaded and moved to the offset unless bytesSent
     * already equals it or the offset is -1.
     */
    public final void prepareImageOffset(int imageId) throws DfuException {
        int offset = imageUpdateOffset;
        boolean debug;
        String message;
        if (offset == 0) {
            imageUpdateOffset = 12;
            debug = debugEnabled;
            message = String.format(Locale.US, "Fisrt Packet, mImageUpdateOffset=0x%08X(%d)", 12,
                    imageUpdateOffset);
        } else {
            debug = debugEnabled;
            message = String.format(Locale.US, "mImageUpdateOffset=0x%08X(%d)", offset, imageUpdateOffset);
        }
        Logger.debug(debug, message);
        sendReceiveImageCommand(imageId, imageUpdateOffset);
        int bytesSent = getProgressInfo().bytesSent;
        if (bytesSent != imageUpdateOffset && imageUpdateOffset != -1) {
            Logger.info("mBytesSent != mImageUpdateOffset, reload image bin file");
            loadImageFiles();
            seekImage(imageUpdateOffset, false);
        }
    }

    @Override
    public void run() {
        // Worker entry: prepare, then the full update. A non-zero prepare result is reported
        // through onError, and an Exception escaping the process is reported as error 0. Ending in
        // state 525 is followed by state 259.
        super.run();
        try {
            setName("GattDfuTaskX0000");
            Logger.notice("GattDfuTaskX0000 running.");
            int result = prepare();
            if (result != 0) {
                onError(result, false);
                return;
            }
            runOtaProcess();
            closeInputStream(binInputStream);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.toString());
            onError(0, false);
        }
        Logger.debug(debugEnabled, "GattDfuTaskX0000 stopped");
        if (processState == 525) {
            notifyProcessStateChanged(259, true);
        }
    }

    public final void activateImage() throws DfuException {
        activeImage(new byte[]{4});
    }

    public final int loadDfuService() {
        // Checks the lookups made by onServicesDiscovered: 262 when there is no DFU service, 263
        // when the control point, checked first, or the data characteristic is missing, and 0 when
        // all three exist.
        if (dfuService == null) {
            UuidReporter.log(dfuServiceUuid, new StringBuilder("DFU_SERVICE not found:"));
            return 262;
        }
        StringBuilder builder;
        UUID uuid;
        if (controlPointCharacteristic == null) {
            builder = new StringBuilder("not found DFU_CONTROL_POINT_UUID : ");
            uuid = dfuControlPointUuid;
        } else {
            Logger.trace(debugEnabled, "find DFU_CONTROL_POINT_UUID: " + dfuControlPointUuid.toString());
            if (dataCharacteristic != null) {
                Logger.trace(debugEnabled, "find DFU_DATA_UUID: " + dfuDataUuid.toString());
                return 0;
            }
            builder = new StringBuilder("not found DFU_DATA_UUID :");
            uuid = dfuDataUuid;
        }
        UuidReporter.log(uuid, builder);
        return 263;
    }

    /**
     * Runs on the Bluetooth callback thread and reaches the worker only through shared fields and
     * lock objects: as in connectDevice and waitNotification, the worker clears a flag and waits
     * on a lock, and these methods set the flag and notify.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Values shorter than two bytes are dropped and only response type 16 is handled.
            // Request opcode 8 is a busy-state report: byte 2 equal to 1 marks the device busy,
            // anything else or a missing byte idle, and remoteStateLock waiters wake. Every other
            // opcode, including the connection parameter reply 7, becomes the notificationValue
            // that waitNotification returns.
            byte[] value = characteristic.getValue();
            synchronized (this) {
                if (value == null || value.length < 2) {
                    //every notification has Opcode and Operation
                    Logger.warn("notification data invalid");
                    return;
                }

                int responseType = value[0] & 255;
                int requestOpCode = value[1] & 255;

                Logger.trace(debugEnabled, String.format("responseType = %02X , requestOpCode = %02X",
                        responseType, requestOpCode));

                if (responseType == 16) {
                    switch (requestOpCode) {
                        case 7:
                            synchronized (notificationLock) {
                                Logger.notice("ignore connection parameters notification");
                                notificationValue = value;
                                notificationReceived = true;
                                notificationLock.notifyAll();
                            }
                            break;
                        case 8:
                            byte busyMode = 0;
                            if (value.length >= 3) {
                                busyMode = value[2];
                            }

                            Logger.info("remote state changed, busyMode="
                                    + busyMode);
                            synchronized (remoteStateLock) {
                                remoteBusy = busyMode == 1;
                                remoteStateLock.notifyAll();
                            }
                            break;
                        default:
                            synchronized (notificationLock) {
                                notificationValue = value;
                                notificationReceived = true;
                                notificationLock.notifyAll();
                            }
                            break;
                    }
                }
            }
        }
        /**
         * Callback reporting the result of a characteristic read operation.
         *
         * @param characteristic Characteristic that was read from the associated remote device.
         * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the read operation
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Only a successful read stores readValue; a failure sets currentErrorState to 0x400 |
            // status, so status 5 becomes 0x405. readLock is released in both cases.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                readValue = characteristic.getValue();
            } else {
                currentErrorState = 0x400 | status;
                Logger.error(String.format(Locale.US,
                        "read Characteristic error:0x%04X", currentErrorState));
            }

            synchronized (readLock) {
                readCompleted = true;
                readLock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Progress counts bytes only for writes to the data characteristic. GATT_FAILURE asks
            // the writer to send the packet again through writeRetransmit, while a congested
            // status counts the packet as written. Any other failing status becomes 0x400 |
            // status. writeLock is released whatever the status.
            byte[] value = characteristic.getValue();

            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeRetransmit = false;

                if (dfuDataUuid != null &&
                        dfuDataUuid.equals(characteristic.getUuid())) {
                    if (value != null) {
                        getProgressInfo().addBytesSent(value.length);
                        notifyProgressChanged();//update progress
                    } else {
                        Logger.warn("characteristic'value is null, exception");
                    }
                }
            } else if (status == BluetoothGatt.GATT_FAILURE ||
                    status == BluetoothGatt.GATT_CONNECTION_CONGESTED) {
                if (dfuDataUuid != null &&
                        dfuDataUuid.equals(characteristic.getUuid())) {
                    if (status != BluetoothGatt.GATT_CONNECTION_CONGESTED) {  // check write again
                        writeRetransmit = true;
                        Logger.debug(debugEnabled, "write image packet error, status="+status+", please retry.");
                    } else { // update progress
                        writeRetransmit = false;
                        if (value != null) {
                            getProgressInfo().addBytesSent(value.length);
                            notifyProgressChanged();//update progress
                        } else {
                            Logger.warn("characteristic'value is null, exception");
                        }
                    }
                }
            } else {
                currentErrorState = 0x400 | status;
                Logger.warn(String.format("Characteristic write error: 0x%04X", currentErrorState));
            }

            synchronized (writeLock) {
                writeCompleted = true;
                writeLock.notifyAll();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // A successful connect starts service discovery and returns without releasing
            // connectionLock, so connectDevice keeps waiting until onServicesDiscovered reports;
            // with connectionState already 513 it falls through and releases the lock at once. A
            // disconnect in process state 521 records 0x800 | status, as does any non-success
            // status, so 133 becomes 0x885. An aborted task ignores the connect and wakes nobody.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (aborted) {
                        Logger.warn("task already aborted, ignore");
                        return;
                    }

                    if (connectionState != 513) {
                        discoverServices();
                        return;
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (processState == 521) {
                        currentErrorState = status | 0x800;
                        Logger.debug(debugEnabled, "disconnect in OTA process, mErrorState: " + currentErrorState);
                    }

                    setConnectionState(0);
                }
            } else {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    setConnectionState(0);
                }

                currentErrorState = status | 0x800;
            }

            synchronized (connectionLock) {
                connectionNotified = true;
                connectionLock.notifyAll();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            // A successful write of the client configuration descriptor marks notifications
            // enabled; a failure becomes 0x400 | status. The GATT lock is released either way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (GattUuids.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                    notificationEnabled = true;
                }
            } else {
                currentErrorState = 0x400 | status;
            }
            notifyGattLock();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // maxPacketSize follows the MTU only when mtuUpdateEnabled is set, so an MTU of 247
            // gives 244-byte packets; mtuChanged is set even when the request failed, so the
            // waiter is released.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                IndexedLogger.logWithIndex("", mtu);
                if (getDfuConfig().mtuUpdateEnabled) {
                    // An ATT write carries MTU - 3 bytes: the opcode and handle take the rest.
                    maxPacketSize = mtu - 3;
                    if (debugEnabled) {
                        Logger.info("onMtuChanged MAX_PACKET_SIZE: " + maxPacketSize);
                    }
                }
            }

            mtuChanged = true;
            notifyGattLock();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // An aborted task returns without releasing connectionLock. On success the UUIDs are
            // parsed again from the config, the service and characteristic fields are looked up on
            // this GATT, write types are set, and connectionState becomes 514, the value
            // connectDevice requires; a failing status becomes 0x800 | status. connectionLock is
            // released at the end in both cases.
            if (aborted) {
                Logger.warn("task already aborted, ignore");
                return;
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    otaServiceUuid = UUID.fromString(getDfuConfig().otaServiceUuid);
                    dfuServiceUuid = UUID.fromString(getDfuConfig().dfuServiceUuid);
                    dfuDataUuid = UUID.fromString(getDfuConfig().dfuDataUuid);
                    dfuControlPointUuid = UUID.fromString(getDfuConfig().dfuControlPointUuid);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(e.toString());
                }
                otaService = gatt.getService(otaServiceUuid);
                if (otaService != null) {
                    UuidBuilderLogger.appendUuidAndLog(otaServiceUuid, new StringBuilder("find OTA_SERVICE: "), debugEnabled);

                    enterOtaModeCharacteristic = otaService.getCharacteristic(OtaService.ENTER_OTA_MODE_CHARACTERISTIC_UUID);
                    if (enterOtaModeCharacteristic == null && otaWorkMode == 0) {
                        MissingUuidLogger.log(
                                "OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC not found: ",
                                OtaService.ENTER_OTA_MODE_CHARACTERISTIC_UUID);
                    } else if (debugEnabled) {
                        UuidLogger.logUuid(
                                "find OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC = ",
                                OtaService.ENTER_OTA_MODE_CHARACTERISTIC_UUID);
                        CharacteristicLogger.logCharacteristicProperties(enterOtaModeCharacteristic);
                    }

                    // The enter-OTA command is written without a response.
                    if (enterOtaModeCharacteristic != null) {
                        enterOtaModeCharacteristic.setWriteType(BluetoothGattCharacteristic
                                .WRITE_TYPE_NO_RESPONSE);
                    }

                    macAddrCharacteristic = otaService.getCharacteristic(OtaService.MAC_ADDR_CHARACTERISTIC_UUID);
                    if (macAddrCharacteristic == null) {
                        MissingUuidLogger.log(
                                "OTA_MAC_ADDR_CHARACTERISTIC_UUID not found:",
                                OtaService.MAC_ADDR_CHARACTERISTIC_UUID);
                    } else if (debugEnabled) {
                        UuidLogger.logUuid(
                                "find OTA_MAC_ADDR_CHARACTERISTIC_UUID = ",
                                OtaService.MAC_ADDR_CHARACTERISTIC_UUID);
                        CharacteristicLogger.logCharacteristicProperties(macAddrCharacteristic);
                    }

                    //patch version
                    patchVersionCharacteristic =
                            otaService.getCharacteristic(OtaService.PATCH_VERSION_CHARACTERISTIC_UUID);
                    if (patchVersionCharacteristic == null) {
                        MissingUuidLogger.log(
                                "OTA_READ_PATCH_CHARACTERISTIC_UUID not found:",
                                OtaService.PATCH_VERSION_CHARACTERISTIC_UUID);
                    } else if (debugEnabled) {
                        Logger.info("find OTA_PATCH_VERSION_CHARACTERISTIC_UUID: "
                                + OtaService.PATCH_VERSION_CHARACTERISTIC_UUID.toString());
                        CharacteristicLogger.logCharacteristicProperties(patchVersionCharacteristic);
                    }

                    //app version
                    appVersionCharacteristic =
                            otaService.getCharacteristic(OtaService.APP_VERSION_CHARACTERISTIC_UUID);
                    if (appVersionCharacteristic == null) {
                        MissingUuidLogger.log(
                                "OTA_READ_APP_CHARACTERISTIC_UUID not found: ",
                                OtaService.APP_VERSION_CHARACTERISTIC_UUID);
                    } else if (debugEnabled) {
                        Logger.info("find OTA_APP_VERSION_CHARACTERISTIC_UUID: "
                                + OtaService.APP_VERSION_CHARACTERISTIC_UUID.toString());
                        CharacteristicLogger.logCharacteristicProperties(appVersionCharacteristic);
                    }

                    //patch extension version
                    patchExtensionVersionCharacteristic =
                            otaService.getCharacteristic(OtaService.PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID);
                    if (patchExtensionVersionCharacteristic == null) {
                        MissingUuidLogger.log(
                                "OTA_PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID not found:",
                                OtaService.PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID);
                    } else if (debugEnabled) {
                        Logger.info("find OTA_PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID: "
                                + OtaService.PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID.toString());
                        CharacteristicLogger.logCharacteristicProperties(patchExtensionVersionCharacteristic);
                    }

                    deviceInfoCharacteristic = otaService
                            .getCharacteristic(OtaService.DEVICE_INFO_CHARACTERISTIC_UUID);
                    if (deviceInfoCharacteristic == null) {
                        MissingUuidLogger.log(
                                "OTA_DEVICE_INFO_CHARACTERISTIC_UUID not found:",
                                OtaService.DEVICE_INFO_CHARACTERISTIC_UUID);
                    } else if (debugEnabled) {
                        UuidLogger.logUuid(
                                "find OTA_DEVICE_INFO_CHARACTERISTIC_UUID: ",
                                OtaService.DEVICE_INFO_CHARACTERISTIC_UUID);
                        CharacteristicLogger.logCharacteristicProperties(deviceInfoCharacteristic);
                    }

                    //image version
                    imageVersionCharacteristics = new ArrayList<>();
                    // Short UUIDs 0xffe0 through 0xffee are tried in order, at most 15; the first
                    // missing one ends the list, so any later ones after a gap are not collected.
                    for (int i = 0xffe0; i < 0xffef; i++) {
                        UUID imageVersionChatacteristicUuid = UuidUtils.fromShortValue(i);

                        BluetoothGattCharacteristic characteristicImageVersion =
                                otaService.getCharacteristic(imageVersionChatacteristicUuid);
                        if (characteristicImageVersion == null) {
                            String msg = "not found image version characteristic:" +
                                    imageVersionChatacteristicUuid.toString();
                            Logger.caution(debugEnabled, msg);
                            break;
                        }
                        UuidBuilderLogger.appendUuidAndLog(imageVersionChatacteristicUuid,
                                new StringBuilder("find image version characteristic: "), debugEnabled);
                        imageVersionCharacteristics.add(characteristicImageVersion);
                    }
                } else {
                    UuidReporter.log(otaServiceUuid, new StringBuilder("OTA_SERVICE not found: "));
                }

                dfuService = gatt.getService(dfuServiceUuid);
                if (dfuService == null) {
                    Logger.warn("DFU_SERVICE not found:" + dfuServiceUuid);
                } else {
                    UuidBuilderLogger.appendUuidAndLog(dfuServiceUuid, new StringBuilder("find DFU_SERVICE: "), debugEnabled);
                    controlPointCharacteristic = dfuService
                            .getCharacteristic(dfuControlPointUuid);
                    if (controlPointCharacteristic == null) {
                        Logger.warn("not found DFU_CONTROL_POINT_UUID: " + dfuControlPointUuid.toString());
                    } else {
                        UuidBuilderLogger.appendUuidAndLog(dfuControlPointUuid,
                                new StringBuilder("find DFU_CONTROL_POINT_UUID: "), debugEnabled);

                        // Control point writes expect a response, while data writes go without
                        // one, so image packets are not acknowledged one by one at the ATT level.
                        controlPointCharacteristic.setWriteType(
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        CharacteristicLogger.logCharacteristicProperties(controlPointCharacteristic);
                        dataCharacteristic = dfuService.getCharacteristic(dfuDataUuid);
                        if (dataCharacteristic != null) {
                            UuidBuilderLogger.appendUuidAndLog(dfuDataUuid, new StringBuilder("find DFU_DATA_UUID: "), debugEnabled);
                            dataCharacteristic.setWriteType(
                                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            CharacteristicLogger.logCharacteristicProperties(dataCharacteristic);
                        } else {
                            Logger.warn("not found DFU_DATA_UUID: " + dfuDataUuid.toString());
                        }
                    }
                }

                //discover DIS info
                UUID disUuid = GattUuids.DeviceInformation.SERVICE_UUID;
                // The Device Information service and its PnP ID are only logged; nothing is stored
                // from them.
                BluetoothGattService disService = gatt.getService(disUuid);
                if (disService == null) {
                    Logger.warn("DEVICE_INFORMATION_SERVICE not found:" + disUuid);
                } else {
                    UuidBuilderLogger.appendUuidAndLog(disUuid, new StringBuilder("find DEVICE_INFORMATION_SERVICE: "), debugEnabled);
                    disUuid = GattUuids.DeviceInformation.PNP_ID_CHARACTERISTIC_UUID;
                    if (disService.getCharacteristic(disUuid) != null) {
                        UuidBuilderLogger.appendUuidAndLog(disUuid, new StringBuilder("find DIS_PNP_ID_CHARACTERISTIC: "), debugEnabled);
                    } else {
                        Logger.warn("DIS_PNP_ID_CHARACTERISTIC not found:" + disUuid);
                    }
                }
                setConnectionState(514);
            } else {
                currentErrorState = status | 0x800;
            }

            synchronized (connectionLock) {
                connectionNotified = true;
                connectionLock.notifyAll();
            }
        }
    };

    /**
     * 发送 OPCODE_DFU_RECEIVE_FW_IMAGE 命令
     * @param imageId
     * @param startOffset
     */
    public final void sendReceiveImageCommand(int imageId, int startOffset) throws DfuException {
        if (aborted) {//判断用户请求中断OTA流程标志位
            throw new DfuException(
                    "user aborted",
                    4128);
        }

        // Opcode, image id (2 bytes) and start offset (4 bytes), little-endian.
        byte[] param = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0x02).putShort((short) imageId).putInt(startOffset).array();
        // Example: image id 0x0102 and offset 12 give 02 02 01 0C 00 00 00.
        Logger.info("<< "
                + "OPCODE_DFU_RECEIVE_FW_IMAGE" + " (0x02)");

        writeCommand(controlPointCharacteristic, param, false);
    }

    public final byte[] readNotification() throws DfuException {
        // Every reply other than the short negotiation probes is awaited up to 10000 ms.
        return waitNotification(10000);
    }

    public final byte[] waitNotification(int timeout) throws DfuException {
        // Waits only while no error is pending, notificationValue is null and connectionState is
        // 514; otherwise notificationReceived stays true and the stored value or pending error is
        // used directly. A wait that no notification ended sets 767 and an interrupt sets 259; any
        // error throws DfuException with that code.
        currentErrorState = 0;
        notificationReceived = true;
        try {
            synchronized (notificationLock) {
                if (currentErrorState == 0 && notificationValue == null &&
                        connectionState == 514) {
                    notificationReceived = false;

                    Logger.trace(debugEnabled, "wait for notification, wait for " + timeout + "");
                    notificationLock.wait(timeout);
                }

                if (currentErrorState == 0 && !notificationReceived) {
                    Logger.error("wait for notification, but not come");
                    currentErrorState = 767;
                }
            }
        } catch (InterruptedException e) {
            Logger.error("readNotificationResponse interrupted, " + e.toString());
            currentErrorState = 259;
        }

        if (currentErrorState != 0) {
            throw new DfuException("Unable to receive notification", currentErrorState);
        }

        return notificationValue;
    }

    public final void onError(int error, boolean isAbort) {
        // Common exit for failures: after an abort the code is forced to 4128 and state 260 is
        // skipped. isAbort sends the device reset first. It then deactivates the session, closes
        // the image stream, reports the result when config flag 1 is set, tells the listener, and
        // sets aborted so the loops and connects that check it stop.
        if (aborted) {
            error = 4128;
        }
        if (error != 4128) {
            notifyProcessStateChanged(260, true);
        }

        Logger.info(String.format(
                "error = 0x%04X, needReset=%b",
                error,
                isAbort));

        if (isAbort) {
            resetSystem();
        }

        otaSession.setActive(false);

        closeInputStream(binInputStream);

        if (getDfuConfig().isFlagSet(1)) {
            reportResult(error);
        }

        if (dfuListener != null) {
            dfuListener.onError(error);
        }

        aborted = true;
    }

    /**
     * At call sites T is inferred as RuntimeException, so callers need no throws clause, while the
     * erased cast lets the original checked throwable pass unchanged; the RuntimeException return
     * type only lets callers write throw before the call to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
