package com.caltenex.ble.conn;

import com.caltenex.ble.conn.impl.GattCallback;
import com.caltenex.ble.ota.hs.HsOtaDevice;
import com.caltenex.ble.ota.hs.OtaConnection;

/**
 * Opens and drops the GATT links of one device.
 */
public interface BleConnector {

    CRPBleConnection connect(GattCallback gattCallback);

    OtaConnection connectOta(HsOtaDevice hsOtaDevice);

    void release();
}
