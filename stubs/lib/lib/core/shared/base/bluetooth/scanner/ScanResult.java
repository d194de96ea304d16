/* Stand-in for the Realtek shared base library (lib.core, not served by the registry): only the members this app calls. */
package lib.core.shared.base.bluetooth.scanner;

import android.bluetooth.BluetoothDevice;

/** One advertisement heard: the device, its name and the raw advertising record. */
public class ScanResult {
    public final BluetoothDevice device;
    public final String name;
    public final int rssi;
    public final byte[] scanRecord;

    public ScanResult(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }
}
