/* Stand-in for the Realtek shared base library (lib.core, not served by the registry): only the members this app calls. */
package lib.core.shared.base.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs a Bluetooth LE scan and hands each advertisement to the callback.
 */
public class ScanHelper {
    public final Context context;
    public ScanSettings settings;
    public final ScanCallbackBase callback;
    public BluetoothAdapter bluetoothAdapter;

    /** Stops the scan when Bluetooth is switched off. */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) != BluetoothAdapter.STATE_ON) {
                setScanEnabled(false);
            }
        }
    };

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            if (callback != null) {
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                callback.onLeScanResult(new ScanResult(result.getDevice(), result.getDevice().getName(), result.getRssi(), record));
            }
        }
    };

    private boolean scanning;

    public ScanHelper(Context context, ScanSettings settings, ScanCallbackBase callback) {
        this.context = context;
        this.settings = settings;
        this.callback = callback;
    }

    /** False when Bluetooth is off or missing. */
    public boolean setScanEnabled(boolean enabled) {
        BluetoothLeScanner scanner = bluetoothAdapter == null || !bluetoothAdapter.isEnabled() ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            scanning = false;
            return false;
        }
        if (enabled && !scanning) {
            scanner.startScan(leCallback);
        } else if (!enabled && scanning) {
            scanner.stopScan(leCallback);
        }
        scanning = enabled;
        if (callback != null) {
            callback.onStateChanged(enabled ? 1 : 0);
        }
        return true;
    }
}
