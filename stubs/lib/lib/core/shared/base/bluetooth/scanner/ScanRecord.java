/* Stand-in for the Realtek shared base library (lib.core, not served by the registry): only the members this app calls. */
package lib.core.shared.base.bluetooth.scanner;

import android.util.SparseArray;

import java.util.Arrays;

/** An advertising record split into its fields; only manufacturer data is kept. */
public class ScanRecord {
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();

    /** Null for an empty or malformed record. */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ScanRecord record = new ScanRecord();
        int index = 0;
        while (index < bytes.length) {
            int length = bytes[index] & 0xFF;
            if (length == 0) {
                break;
            }
            if (index + length >= bytes.length) {
                return null;
            }
            int type = bytes[index + 1] & 0xFF;
            if (type == TYPE_MANUFACTURER_DATA && length >= 3) {
                int id = (bytes[index + 2] & 0xFF) | ((bytes[index + 3] & 0xFF) << 8);
                record.manufacturerData.put(id, Arrays.copyOfRange(bytes, index + 4, index + 1 + length));
            }
            index += length + 1;
        }
        return record;
    }

    public byte[] getManufacturerData(int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    @Override
    public String toString() {
        return "ScanRecord{manufacturerData=" + manufacturerData.size() + "}";
    }
}
