/* Stand-in for the Realtek SDK core library (rtk.sdk, not served by the registry): only the members this app calls. */
package rtk.sdk.core.lib.ble.scanner.filter;

import java.util.Arrays;

/** What a scanned device must match: its address, or the address it advertises in its data. */
public class ScanFilter {
    public final String address;
    public final byte[] advertisedMac;

    private ScanFilter(String address, byte[] advertisedMac) {
        this.address = address;
        this.advertisedMac = advertisedMac;
    }

    public boolean matches(String deviceAddress, byte[] manufacturerData) {
        if (advertisedMac != null && manufacturerData != null) {
            return Arrays.equals(advertisedMac, Arrays.copyOf(manufacturerData, Math.min(manufacturerData.length, advertisedMac.length)));
        }
        return address == null || address.equalsIgnoreCase(deviceAddress);
    }

    public static class Builder {
        private String address;
        private byte[] advertisedMac;

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setDeviceMac(String address, byte[] advertisedMac) {
            this.address = address;
            this.advertisedMac = advertisedMac;
            return this;
        }

        public ScanFilter build() {
            return new ScanFilter(address, advertisedMac);
        }
    }
}
