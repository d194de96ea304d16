package com.caltenex.ble.conn;

import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;

/**
 * An open link to a watch. Commands are named by their protocol number; a device answers a read
 * command with a packet of the same number (see ReceivedPacketParser).
 */
public interface CRPBleConnection {

    void setConnectionStateListener(CRPBleConnectionStateListener connectionStateListener);

    /** Asks for the steps of an earlier day (1 = yesterday, 2 = the day before). */
    void sendCommand51(byte day);

    void sendUserInfo(CRPUserInfo userInfo);

    /** Asks for the recorded exercises. */
    void sendCommand55();

    /** Sets the display language. */
    void sendCommand27(byte language);

    void syncTime();

    void setHeartRateChangeListener(CRPHeartRateChangeListener heartRateChangeListener);

    /** Reads today's steps. */
    void sendStepCommand16();

    /** Starts a live heart-rate measurement. */
    void sendCommand109();

    /** Sets the stride length in cm. */
    void sendCommand84(byte strideLength);

    /** Sets the daily step goal. */
    void sendCommand22(int goalSteps);

    void setStepChangeListener(CRPStepChangeListener stepChangeListener);
}
