/* Stand-in for the Realtek shared base library (lib.core, not served by the registry): only the members this app calls. */
package lib.core.shared.base.bluetooth.scanner;

/** Hears the scanner's state and each advertisement. */
public abstract class ScanCallbackBase {
    public abstract void onStateChanged(int state);

    public abstract void onLeScanResult(ScanResult result);
}
