/*
 * Sends one byte array to the device in chunks no larger than the configured chunk size, one chunk
 * per call of sendNextChunk. startWrite records the command and data, marks the queue busy and
 * sends the first chunk. Each further call sends the next chunk, with sentOffset tracking
 * progress. When nothing remains, the queue turns idle and either marks an upload as finished or
 * schedules a GattWriteTimeoutTask that completes the scheduled command. writeChunk instead queues
 * data as a separate command packet.
 */
package com.caltenex.ble.conn.parser;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.caltenex.ble.conn.command.CommandPacket;
import com.caltenex.ble.conn.command.CommandScheduler;
import com.caltenex.ble.conn.config.GattConnectionConfig;
import com.caltenex.ble.conn.handler.MainThreadHolder;
import com.caltenex.ble.conn.listener.CRPBleSendStateListener;
import com.caltenex.ble.conn.parser.upload.UploadState;
import com.caltenex.ble.conn.service.GattServiceRegistry;
import com.caltenex.ble.conn.service.GattServiceSet;
import com.caltenex.ble.conn.type.CRPProtocolVersion;

public class GattWriteQueue extends GattOperation {
    public CRPBleSendStateListener sendStateListener;
    public byte[] pendingData = null;
    /**
     * idle is false while a write is in progress. startWrite ignores new data until sendNextChunk
     * runs out and sets it back to true.
     */
    public boolean idle = true;
    public int sentOffset = 0;
    public byte currentCommand;
    public static GattWriteQueue instance;

    public static GattWriteQueue getInstance() {
        if (instance == null) {
            instance = new GattWriteQueue();
        }
        return instance;
    }

    public final void startWrite(byte[] data, byte command) {
        // A busy queue drops the new request without queuing it, so callers must wait until the
        // current write finishes.
        if (!idle) {
            return;
        }
        currentCommand = command;
        pendingData = data;
        idle = false;
        // Both upload flags are cleared before the first chunk, so state left over from an earlier
        // upload cannot complete this one.
        UploadState.UploadStateHolder.instance.finished = false;
        UploadState.UploadStateHolder.instance.acknowledged = false;
        sendNextChunk();
    }

    public final void writeChunk(byte[] data, int command) {
        if (data == null) {
            return;
        }
        CommandPacket commandPacket = new CommandPacket(command, data);
        CommandScheduler.CommandSchedulerHolder.instance.enqueue(commandPacket);
    }

    // Writes the pending data in chunks of at most mtuSize bytes
    public final synchronized void sendNextChunk() {
        byte[] data = pendingData;
        // With a chunk size of 20 and 45 bytes of data, successful calls send 20, 20 and 5 bytes,
        // and the next call sees 0 remaining and finishes the write.
        int remaining = data.length - sentOffset;
        int mtu = GattConnectionConfig.ConnectionConfigHolder.instance.mtuSize;
        int chunkSize = remaining;
        if (remaining > mtu) {
            chunkSize = mtu;
        } else if (remaining <= 0) {
            sentOffset = 0;
            idle = true;
            switch (currentCommand) {
                // Upload commands 0x32 and 0x33 complete the scheduled command here only if the
                // acknowledgement has already arrived; otherwise this call does not complete it.
                case 0x32:
                case 0x33:
                    UploadState.UploadStateHolder.instance.finished = true;
                    if (UploadState.UploadStateHolder.instance.acknowledged) {
                        CommandScheduler.CommandSchedulerHolder.instance.completeCurrent();
                    }
                    return;
                default: {
                    // Delay before the scheduled command is completed: 0 ms for 0x01 and 0x02, 500
                    // ms for 0x3B, 0x3C and 0x34 to 0x37, and 100 ms for all others.
                    int ackTimeout = 100;
                    switch (currentCommand) {
                        case 0x01:
                        case 0x02:
                            ackTimeout = 0;
                            break;
                        case 0x3B:
                        case 0x3C:
                        case 0x34:
                        case 0x35:
                        case 0x36:
                        case 0x37:
                            ackTimeout = 500;
                            break;
                    }
                    // Command 99 also reports send state 1 to the listener when one is set.
                    if (currentCommand == 99 && sendStateListener != null) {
                        sendStateListener.onSendStateChanged(1);
                    }
                    GattWriteTimeoutTask timeoutTask = new GattWriteTimeoutTask(this);
                    MainThreadHolder.mainHandler.postDelayed(timeoutTask, ackTimeout);
                    return;
                }
            }
        }
        BluetoothGattCharacteristic targetChar = null;
        GattServiceSet serviceSet = GattServiceRegistry.GattServiceRegistryHolder.instance.serviceSet;
        if (serviceSet != null) {
            // Commands 0x01 and 0x02 use their own write characteristics, and every other command
            // uses the default one. With no service set, targetChar stays null.
            switch (currentCommand) {
                case 0x01:
                    targetChar = serviceSet.writeCharacteristicV1;
                    break;
                case 0x02:
                    targetChar = serviceSet.writeCharacteristicV2;
                    break;
                default:
                    targetChar = serviceSet.defaultWriteCharacteristic;
                    break;
            }
        }
        BluetoothGatt gatt = GattConnectionConfig.ConnectionConfigHolder.instance.gatt;
        if (targetChar != null && gatt != null) {
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(pendingData, sentOffset, chunk, 0, chunkSize);
            targetChar.setValue(chunk);
            // Under protocol V1, chunks are written without response; other versions keep the
            // characteristic's current write type.
            if (GattConnectionConfig.ConnectionConfigHolder.instance.protocolVersion == CRPProtocolVersion.V1) {
                targetChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            targetChar.getWriteType();
            boolean result = gatt.writeCharacteristic(targetChar);
            // The offset moves forward only when the write was accepted, so a refused chunk is
            // sent again on the next call.
            if (result) {
                sentOffset += chunkSize;
            }
            return;
        }
        // Reached when there is no target characteristic or no GATT handle; it disconnects the
        // current connection.
        GattOperation.disconnectCurrent();
    }
}
