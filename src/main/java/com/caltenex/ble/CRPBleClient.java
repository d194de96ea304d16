package com.caltenex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.impl.BleDeviceImpl;
import com.caltenex.ble.util.AppContext;

/**
 * Stand-in for the device SDK's client: it finds a watch among the devices the phone has bonded
 * with and wraps it for the SDK's GATT connector. It does no scanning of its own.
 */
public class CRPBleClient {

    private final Context context;
    private final BluetoothManager bluetoothManager;

    private CRPBleClient(Context context) {
        this.context = context.getApplicationContext();
        AppContext.context = this.context;
        this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public static CRPBleClient create(Context context) {
        return new CRPBleClient(context);
    }

    /**
     * Takes a MAC address or an advertised name; null when Bluetooth is off or missing, or when
     * no bonded device has that address or name.
     */
    public CRPBleDevice getBleDevice(String addressOrName) {
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || addressOrName == null) {
            return null;
        }
        if (BluetoothAdapter.checkBluetoothAddress(addressOrName)) {
            return new BleDeviceImpl(context, adapter.getRemoteDevice(addressOrName), bluetoothManager);
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (addressOrName.equals(device.getName())) {
                return new BleDeviceImpl(context, device, bluetoothManager);
            }
        }
        return null;
    }
}
