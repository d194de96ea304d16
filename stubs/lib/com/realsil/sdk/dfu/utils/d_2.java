/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package com.realsil.sdk.dfu.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.realsil.sdk.dfu.t.c_2;
import com.realsil.sdk.dfu.t.g_2;

import java.util.HashSet;
import java.util.Set;

/**
 * The DFU manager, one per process ([x2]). [a2] is set once initialised, [e2]/[f2] are the
 * connection parameters, [d2] the connected address and [b2] its bond state. Without a real
 * update service a connection attempt reports "not connected" through i(2050).
 */
public class d_2 {
    public static d_2 x2;

    public final Context context;
    public final BluetoothAdapter f;
    public final g_2 config = new g_2();
    public final Clients l2 = new Clients();

    public Object a2;
    public boolean a_5 = true;
    public b_2 e2;
    public int f2;
    public String d2;
    public int b2;
    public BluetoothDevice c2;
    public Object w2;
    public int lastEvent;
    public c_2 lastParams;

    public d_2(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.f = manager == null ? null : manager.getAdapter();
        this.a2 = this;
    }

    /** The update configuration. */
    public g_2 o() {
        return config;
    }

    /** Starts an update with [params]; false without a connected device. */
    public boolean e(c_2 params, boolean resetOnFailure) {
        lastParams = params;
        return d2 != null && r(d2);
    }

    /** Drops the manager's initialisation. */
    public void p() {
        a2 = null;
    }

    /** The device with this address; null without Bluetooth or for a malformed address. */
    public BluetoothDevice h(String address) {
        if (f == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return f.getRemoteDevice(address);
    }

    /** Whether the device is connected for an update; the stand-in opens no link. */
    public boolean r(String address) {
        return l2.connected.contains(address);
    }

    /** Records an event of the run, e.g. 2050 when connecting failed. */
    public void i(int event) {
        lastEvent = event;
    }

    /** The devices with an open update link. */
    public static class Clients {
        public final Set<String> connected = new HashSet<>();

        /** Drops the link of [address]; [callback] no longer hears it. */
        public void g(String address, Object callback) {
            connected.remove(address);
        }

        public void b(String address) {
            connected.remove(address);
        }
    }
}
