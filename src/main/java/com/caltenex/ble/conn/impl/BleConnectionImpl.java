/*
 * Turns device commands into packets with CommandBuilder and hands them to the shared
 * GattWriteQueue singleton, always starting at chunk offset 0. Later chunks are sent from
 * GattCallback.onCharacteristicWrite. The listener setters do not keep the listeners here: they
 * store them on the GattCallback, ReceivedPacketParser and GattStepCommander that
 * GattConnector.connect puts into this object's fields. Those fields must be set by connect before
 * any setter is called, or the setter throws a NullPointerException.
 */
package com.caltenex.ble.conn.impl;

import android.bluetooth.BluetoothProfile;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.command.CommandBuilder;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.parser.GattStepCommander;
import com.caltenex.ble.conn.parser.GattWriteQueue;
import com.caltenex.ble.conn.parser.ReceivedPacketParser;
import com.caltenex.ble.util.ByteUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BleConnectionImpl implements CRPBleConnection {
    
    public GattCallback gattCallback;
    public ReceivedPacketParser measurementListeners;
    public GattStepCommander statusTracker;
    public GattWriteQueue commandSender = GattWriteQueue.getInstance();

    @Override
    public void setConnectionStateListener(CRPBleConnectionStateListener connectionStateListener) {
        gattCallback.connectionStateListener = connectionStateListener;
        // A newly set listener is told STATE_CONNECTING at once. STATE_CONNECTED only comes later,
        // from GattCallback.onMtuChanged, and disconnect comes from onConnectionStateChange.
        gattCallback.notifyConnectionState(BluetoothProfile.STATE_CONNECTING);
    }

    @Override
    public void sendCommand51(byte i) {
        sendPacket(CommandBuilder.build(51, new byte[]{i}));
    }

    @Override
    public void sendUserInfo(CRPUserInfo userInfo) {
        // Each int field is narrowed to one byte, sent in the order height, weight, gender, age.
        // For example, a height of 180 becomes the signed byte -76 (0xB4), which is still 180 when
        // read unsigned. Values above 255 lose their high bits.
        sendPacket(
            CommandBuilder.build(
                18,
                new byte[]{
                    (byte) userInfo.height,
                    (byte) userInfo.weight,
                    (byte) userInfo.gender,
                    (byte) userInfo.age
                }
            )
        );
    }

    @Override
    public void sendCommand55() {
        sendPacket(CommandBuilder.build(55, null));
    }

    @Override
    public void sendCommand27(byte i) {
        sendPacket(CommandBuilder.build(27, new byte[]{(byte) i}));
    }

    @Override
    public void syncTime() {
        byte[] timeCommand;
        // The current time is formatted in the default zone and then parsed back as GMT+8. The
        // resulting epoch therefore treats local wall-clock time as GMT+8 time. For example, a
        // phone in GMT+0 at 12:00 yields the epoch for 04:00 UTC, which is eight hours earlier.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        String timeFormat = simpleDateFormat.format(new Date());
        // The zone must be set after format and before parse. Setting it earlier would make the
        // round trip a no-op and send true UTC seconds.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            date = simpleDateFormat.parse(timeFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            // 4 bytes of epoch seconds followed by the time zone offset 8
            long nowSeconds = date.getTime() / 1000;
            byte[] timeZoneBytes = new byte[5];
            byte[] nowSecondBytes = ByteUtils.longToBytes(nowSeconds);
            // Only the first four bytes that ByteUtils.longToBytes returns are copied into the
            // five-byte payload.
            System.arraycopy(nowSecondBytes, 0, timeZoneBytes, 0, 4);
            timeZoneBytes[4] = 8;
            timeCommand = CommandBuilder.build(49, timeZoneBytes);
        } else {
            // If parsing fails, a null packet is passed on to sendPacket.
            timeCommand = null;
        }
        sendPacket(timeCommand);
    }

    @Override
    public void setHeartRateChangeListener(CRPHeartRateChangeListener heartRateChangeListener) {
        measurementListeners.heartRateChangeListener = heartRateChangeListener;
    }

    @Override
    public void sendStepCommand16() {
        statusTracker.sendStepCommand((byte) 16);
    }

    @Override
    public void sendCommand109() {
        // The cast makes 255 the byte -1, which is 0xFF on the wire.
        sendPacket(CommandBuilder.build(109, new byte[]{(byte) 255}));
    }

    @Override
    public void sendCommand84(byte i) {
        sendPacket(CommandBuilder.build(84, new byte[]{i}));
    }

    @Override
    public void sendCommand22(int i) {
        // The int is widened to long, so the payload is whatever ByteUtils.longToBytes produces
        // for that value.
        sendPacket(CommandBuilder.build(22, ByteUtils.longToBytes(i)));
    }

    @Override
    public void setStepChangeListener(CRPStepChangeListener stepChangeListener) {
        // Both objects need the listener. GattCallback reports step data from notifications
        // through the parser and from reads through the step commander.
        measurementListeners.stepChangeListener = stepChangeListener;
        statusTracker.stepChangeListener = stepChangeListener;
    }

    /**
     * Every packet restarts the write queue at offset 0. Each write completion then calls
     * sendNextChunk to continue.
     */
    public final void sendPacket(byte[] data) {
        commandSender.writeChunk(data, 0);
    }
}
