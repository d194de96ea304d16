/* Stand-in for the Realtek SDK core library (rtk.sdk, not served by the registry): only the members this app calls. */
package rtk.sdk.core.lib.ble.scanner;

import java.util.ArrayList;
import java.util.List;

import rtk.sdk.core.lib.ble.scanner.filter.ScanFilter;

/** What to scan for: a device matching any filter, or the device with [address]. */
public class ScanParams {
    public List<ScanFilter> scanFilters = new ArrayList<>();
    public String address;
    public long timeoutMillis = 31000L;
}
