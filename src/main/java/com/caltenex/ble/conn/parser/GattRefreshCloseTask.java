package com.caltenex.ble.conn.parser;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Method;

/**
 * Runnable that, for a non-null handle, calls BluetoothGatt's refresh method through reflection
 * and then closes the handle. Any exception from the reflection is printed and ignored.
 */
public class GattRefreshCloseTask implements Runnable {
    public final BluetoothGatt gattToRefresh;

    public GattRefreshCloseTask(BluetoothGatt gattToRefresh) {
        this.gattToRefresh = gattToRefresh;
    }

    @Override
    public void run() {
        if (gattToRefresh != null) {
            // Clears the cached services through the hidden refresh() method before closing
            try {
                Method refresh = BluetoothGatt.class.getMethod("refresh");
                if (refresh != null) {
                    ((Boolean) refresh.invoke(gattToRefresh)).booleanValue();
                }
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            // Close runs even when the refresh call failed.
            gattToRefresh.close();
        }
    }
}
