/* Stand-in for the Realtek BLE SDK core (sdk.core, not served by the registry): only the members this app calls. */
package sdk.core.ble.common.gatt.util;

import android.bluetooth.BluetoothGattCharacteristic;

/** Names the properties of a characteristic, e.g. "READ|NOTIFY". */
public class GattPropertyFormatter {
    public static String describeProperties(int properties) {
        StringBuilder builder = new StringBuilder();
        append(builder, properties, BluetoothGattCharacteristic.PROPERTY_BROADCAST, "BROADCAST");
        append(builder, properties, BluetoothGattCharacteristic.PROPERTY_READ, "READ");
        append(builder, properties, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, "WRITE_NO_RESPONSE");
        append(builder, properties, BluetoothGattCharacteristic.PROPERTY_WRITE, "WRITE");
        append(builder, properties, BluetoothGattCharacteristic.PROPERTY_NOTIFY, "NOTIFY");
        append(builder, properties, BluetoothGattCharacteristic.PROPERTY_INDICATE, "INDICATE");
        append(builder, properties, BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE, "SIGNED_WRITE");
        append(builder, properties, BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS, "EXTENDED_PROPS");
        return builder.toString();
    }

    private static void append(StringBuilder builder, int properties, int flag, String name) {
        if ((properties & flag) != 0) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(name);
        }
    }
}
