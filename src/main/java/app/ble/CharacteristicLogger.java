/*
 * Logs the text that GattPropertyFormatter produces from a characteristic's property bit mask.
 */
package app.ble;

import sdk.core.ble.common.gatt.util.GattPropertyFormatter;
import sdk.core.ble.common.logging.SdkLogger;

import android.bluetooth.BluetoothGattCharacteristic;

public final class CharacteristicLogger {
    public static void logCharacteristicProperties(BluetoothGattCharacteristic characteristic) {
        // getProperties yields the raw int mask, and describeProperties turns it into the text
        // that is logged.
        SdkLogger.log(GattPropertyFormatter.describeProperties(characteristic.getProperties()));
    }
}
