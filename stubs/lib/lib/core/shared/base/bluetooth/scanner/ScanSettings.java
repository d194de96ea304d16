/* Stand-in for the Realtek shared base library (lib.core, not served by the registry): only the members this app calls. */
package lib.core.shared.base.bluetooth.scanner;

/** How to scan; type 0, 32 and 33 also use classic discovery. */
public class ScanSettings {
    public int type;
    public long timeoutMillis = 30000L;

    public ScanSettings(int type) {
        this.type = type;
    }
}
