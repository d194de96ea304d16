/*
 * Drives one GATT session through its callbacks. On connect it schedules a GattRefreshTask and
 * resets the write queue and command scheduler. On service discovery it checks the required
 * characteristics and starts enabling notifications. Each descriptor write then removes the
 * finished characteristic until enableAll reports nothing left, after which the session is marked
 * connected and the first commands are queued. Notifications are routed by UUID substring to step,
 * heart-rate or packet parsing. Reads record device strings, writes advance the shared
 * GattWriteQueue, and MTU changes set the payload size and may report STATE_CONNECTED.
 */
package com.caltenex.ble.conn.impl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.callback.CRPMtuChangeCallback;
import com.caltenex.ble.conn.command.CommandBuilder;
import com.caltenex.ble.conn.config.GattConnectionConfig;
import com.caltenex.ble.conn.data.StepDataParser;
import com.caltenex.ble.conn.handler.MainThreadHolder;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.manufacturer.ConnectionStateRelay;
import com.caltenex.ble.conn.manufacturer.ManufacturerChecker;
import com.caltenex.ble.conn.parser.GattNotificationEnabler;
import com.caltenex.ble.conn.parser.GattOperation;
import com.caltenex.ble.conn.parser.GattStepCommander;
import com.caltenex.ble.conn.parser.GattWriteQueue;
import com.caltenex.ble.conn.parser.ReceivedPacketParser;
import com.caltenex.ble.conn.command.CommandPacket;
import com.caltenex.ble.conn.command.CommandScheduler;
import com.caltenex.ble.conn.service.GattRefreshTask;
import com.caltenex.ble.conn.service.GattServiceRegistry;
import com.caltenex.ble.conn.service.GattServiceSet;
import com.caltenex.ble.util.AppContext;
import com.caltenex.ble.util.ByteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GattCallback extends BluetoothGattCallback {

    /**
     * Set through BleConnectionImpl.setConnectionStateListener and possibly null. Every direct
     * call on it is null-checked.
     */
    public CRPBleConnectionStateListener connectionStateListener;
    /**
     * Cleared on disconnect. While it is null, an MTU change reports STATE_CONNECTED instead, but
     * only if connected is true.
     */
    public CRPMtuChangeCallback mtuCallback;
    public GattNotificationEnabler serviceState = new GattNotificationEnabler();
    public GattStepCommander stepCommandController = new GattStepCommander();
    public ReceivedPacketParser measurementHolder = new ReceivedPacketParser();
    
    /**
     * Becomes true only after every notification is enabled in onDescriptorWrite, and false again
     * on disconnect. It gates the STATE_CONNECTED report in onMtuChanged.
     */
    public boolean connected = false;

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        String uuid = characteristic.getUuid().toString();
        byte[] data = characteristic.getValue();
        ByteUtils.bytesToHex(data);
        ReceivedPacketParser parser = this.measurementHolder;
        // Locks the shared ReceivedPacketParser, so chunks from concurrent callbacks cannot
        // interleave inside receiveChunk and parsePacket.
        synchronized (parser) {
            byte[] value = characteristic.getValue();
            if (value != null) {
                String uuidLowerCase = uuid.toLowerCase();
                // Branch order matters. The lowercased UUID is tested for fee1 (steps), then 2a37
                // (heart rate), then fee7 or fee8 (ignored), then 2a19. Anything else goes to the
                // packet parser.
                if (uuidLowerCase.contains("fee1")) {
                    if (parser.stepChangeListener != null) {
                        CRPStepInfo stepInfo = StepDataParser.parseStep(value);
                        parser.stepChangeListener.onStepChange(stepInfo);
                    }
                } else if (uuidLowerCase.contains("2a37")) {
                    if (!ByteUtils.isEmpty(value) && value.length >= 2) {
                        // Byte 1 is read unsigned, so 0xB4 gives a heart rate of 180 rather than
                        // -76.
                        int heartRate = value[1] & 0xff;
                        // Only reported when bytes 2..3 are missing or hold 1024
                        if (1024 == (4 <= value.length ? ByteUtils.bytesToShort(value[3], value[2]) : 1024)) {
                            CRPHeartRateChangeListener heartRateListener = parser.heartRateChangeListener;
                            if (heartRateListener != null) {
                                heartRateListener.onMeasuring(heartRate);
                            }
                        }
                    }
                } else if (!uuidLowerCase.contains("fee7") && !uuidLowerCase.contains("fee8")) {
                    if (uuidLowerCase.contains("2a19")) {
                        if (!ByteUtils.isEmpty(value)) {
                            byte battery = value[0];
                        }
                    } else if (parser.receiveChunk(value)) {
                        parser.parsePacket();
                    }
                }
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        String uuid = characteristic.getUuid().toString();
        byte[] data = characteristic.getValue();
        ByteUtils.bytesToHex(data);
        GattStepCommander stepCommander = this.stepCommandController;
        // The current scheduled command is completed before the value is examined. The scheduler
        // therefore advances even when the status is an error or the value is empty.
        CommandScheduler.CommandSchedulerHolder.instance.completeCurrent();
        byte[] value = characteristic.getValue();
        if (!ByteUtils.isEmpty(value)) {
            if (uuid.contains("2a28")) {
                // The software revision bytes are decoded with the platform default charset and
                // stored globally.
                AppContext.softwareRevision = new String(value);
            } else if (uuid.contains("2a19")) {
                byte battery = value[0];
            } else if (uuid.contains("fee1")) {
                if (stepCommander.stepChangeListener != null) {
                    CRPStepInfo stepInfo = StepDataParser.parseStep(value);
                    stepCommander.stepChangeListener.onStepChange(stepInfo);
                }
            } else if (uuid.contains("2a24")) {
                String model = new String(value);
                if (model.contains("DFU")) {
                    // Collects every run of digits in order, so a model string "A1 DFU 23" yields
                    // 1 and then 23.
                    Matcher matcher = Pattern.compile("\\d+").matcher(model);
                    List<Integer> numbers = new ArrayList<>();
                    while (matcher.find()) {
                        numbers.add(Integer.valueOf(matcher.group(0)));
                    }
                    if (!numbers.isEmpty()) {
                        numbers.get(0).intValue();
                    }
                }
            } else if (uuid.contains("2a29")) {
                String manufacturer = new String(value);
                // The checker singleton receives its stateRelay and a reset checked flag in
                // onDescriptorWrite, once notifications are enabled.
                ManufacturerChecker.Holder.instance.check(manufacturer);
            }
        }
    }
    
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        String uuid = characteristic.getUuid().toString();
        byte[] data = characteristic.getValue();
        ByteUtils.bytesToHex(data);
        GattWriteQueue writeHolder = GattWriteQueue.getInstance();
        // Each write completion pulls the next chunk, which keeps a multi-chunk packet started by
        // BleConnectionImpl.sendPacket going. The status is not checked.
        writeHolder.sendNextChunk();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Posted to the main thread 500 ms after the link comes up. Service handling continues
            // from onServicesDiscovered.
            MainThreadHolder.mainHandler.postDelayed(
                new GattRefreshTask(GattServiceRegistry.GattServiceRegistryHolder.instance, gatt), 500);
            CommandScheduler cmdSched = CommandScheduler.CommandSchedulerHolder.instance;
            GattWriteQueue writeQueue = GattWriteQueue.getInstance();
            // Resets the write offset and idle flag, reactivates the scheduler and drops queued
            // packets, so nothing queued in an earlier session is sent on this link.
            writeQueue.sentOffset = 0;
            writeQueue.idle = true;
            cmdSched.active = true;
            cmdSched.queue.packets.clear();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (this.connectionStateListener != null) {
                // Only disconnect is reported from here. STATE_CONNECTED waits for notifications
                // and an MTU change.
                this.connectionStateListener.onConnectionStateChange(newState);
            }
            this.connected = false;
            // Dropping the MTU callback makes the next session's MTU change report the connection
            // state unless a new callback is set.
            this.mtuCallback = null;
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        String uuid = descriptor.getCharacteristic().getUuid().toString();
        byte[] data = descriptor.getValue();
        ByteUtils.bytesToHex(data);
        // Once notifications are enabled, descriptor writes count as scheduled commands and
        // complete the current one.
        if (this.serviceState.enabled) {
            CommandScheduler.CommandSchedulerHolder.instance.completeCurrent();
            uuid.toLowerCase().contains("2a19");
        } else {
            BluetoothGattCharacteristic writtenCharacteristic = descriptor.getCharacteristic();
            List<BluetoothGattCharacteristic> pending = this.serviceState.characteristics;
            if (pending != null) {
                // Removing the characteristic just written lets enableAll move on to the next one
                // still pending.
                pending.remove(writtenCharacteristic);
            }
            // All notifications are enabled once nothing is left to enable
            if (this.serviceState.enableAll(gatt)) {
                this.serviceState.enabled = true;
                this.connected = true;
                ConnectionStateRelay stateRelay = new ConnectionStateRelay(this.connectionStateListener);
                ManufacturerChecker checker = ManufacturerChecker.Holder.instance;
                checker.stateRelay = stateRelay;
                // Reset so the manufacturer string read later is checked again for this session,
                // with the relay wrapping the current listener.
                checker.checked = false;
                // Step command 20 is sent directly. Command 90 with payload 0 goes through the
                // scheduler queue.
                this.stepCommandController.sendStepCommand((byte) 20);
                CommandScheduler.CommandSchedulerHolder.instance.enqueue(
                    new CommandPacket(0, CommandBuilder.build(90, new byte[]{0})));
            }
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        CommandScheduler cmdSched = CommandScheduler.CommandSchedulerHolder.instance;
        cmdSched.completeCurrent();
        GattConnectionConfig cfgHolder = GattConnectionConfig.ConnectionConfigHolder.instance;
        // MTU minus the 3-byte ATT header, rounded down to a multiple of 4
        int payloadSize = mtu - 3;
        // For example, an MTU of 23 gives 20, 247 gives 244, and 185 gives 182, rounded down to
        // 180.
        cfgHolder.mtuSize = payloadSize - (payloadSize % 4);
        CRPMtuChangeCallback mtuChangeCallback = this.mtuCallback;
        if (mtuChangeCallback != null) {
            mtuChangeCallback.onMtuChange(mtu);
        } else if (this.connected) {
            this.notifyConnectionState(BluetoothProfile.STATE_CONNECTED);
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        GattServiceRegistry serviceHolder = GattServiceRegistry.GattServiceRegistryHolder.instance;
        List<BluetoothGattService> services = gatt.getServices();
        boolean validServices = false;

        if (services != null) {
            // A fresh service set replaces any set from an earlier discovery.
            serviceHolder.serviceSet = new GattServiceSet(services);
            GattServiceSet serviceSet = serviceHolder.serviceSet;
            // Heart rate, notify and write characteristics are required. Step, battery and custom
            // notify characteristics may be absent.
            if (serviceSet.notifyCharacteristic != null
                && serviceSet.writeCharacteristic != null
                && serviceSet.heartRateCharacteristic != null) {
                validServices = true;
            }
        }
        if (!validServices) {
            // Disconnects when the service list is null or a required characteristic is missing.
            GattOperation.disconnectCurrent();
        }

        if (validServices) {
            GattServiceSet serviceSet = serviceHolder.serviceSet;
            ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
            // The list keeps the order heart rate, notify, step, battery, custom notify. Absent
            // optional entries are null until the removal below.
            characteristics.add(serviceSet.heartRateCharacteristic);
            characteristics.add(serviceSet.notifyCharacteristic);
            characteristics.add(serviceSet.stepCharacteristic);
            characteristics.add(serviceSet.batteryCharacteristic);
            characteristics.add(serviceSet.customNotifyCharacteristic);
            // The same list object is stored before nulls are stripped, so the removal also
            // applies to the stored list.
            this.serviceState.characteristics = characteristics;
            characteristics.removeAll(Collections.singleton(null));
            // Cleared so the coming descriptor writes take the enabling branch of
            // onDescriptorWrite rather than completing scheduled commands.
            this.serviceState.enabled = false;
            this.serviceState.enableAll(gatt);
        }
    }

    /**
     * Null-safe relay of a connection state to the current listener.
     */
    public final void notifyConnectionState(int state) {
        if (this.connectionStateListener != null) {
            this.connectionStateListener.onConnectionStateChange(state);
        }
    }
}
