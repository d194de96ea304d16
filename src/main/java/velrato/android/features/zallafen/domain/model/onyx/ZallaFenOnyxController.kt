/*
 * Drives one measurement on an Onyx scale over Bluetooth LE GATT. measure builds a user-profile
 * packet from the arguments and injected settings, finds the device by a MAC address read from
 * preferences, and opens a GATT connection. The connection's callback chains the steps: on connect
 * it discovers services, on discovery it enables notifications on the receive characteristic, and
 * once that descriptor write completes it posts the profile write to the main looper. Each
 * notification that comes back is stamped into preferences and published as a measurement on the
 * bus. One connection is kept at a time, and a new call closes the previous one.
 */
package velrato.android.features.zallafen.domain.model.onyx

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyx
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyxActivityLevel
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyxMeasurementBus
import velrato.android.features.zallafen.domain.model.onyx.request.write.UserProfilePacket
import velrato.android.features.zallafen.domain.model.onyx.request.write.UserProfilePacketFactory
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.logging.Logger
import java.util.UUID
import javax.inject.Inject

class ZallaFenOnyxController @Inject constructor() {

    companion object {
        /**
         * Short ids are expanded onto the Bluetooth base UUID. SERVICE holds both characteristics:
         * profile writes go to WRITE_CHARACTERISTIC, and results arrive as notifications from
         * RECEIVE_CHARACTERISTIC, which are turned on by writing to its CLIENT_CONFIG_DESCRIPTOR.
         */
        val SERVICE: UUID = toFullUuid("0000fff0")
        val WRITE_CHARACTERISTIC: UUID = toFullUuid("0000fff1")
        val RECEIVE_CHARACTERISTIC: UUID = toFullUuid("0000fff4")
        val CLIENT_CONFIG_DESCRIPTOR: UUID = toFullUuid("00002902")

        /**
         * @param uuid: A UUID after Bluetooth base UUID.
         * e.g. 0000fff0, 0000fff1, 0000fff4
         *
         * @return: A full UUID.
         * e.g. 0000fff0-0000-1000-8000-00805f9b34fb, 0000fff1-0000-1000-8000-00805f9b34fb, 0000fff4-0000-1000-8000-00805f9b34fb
         */
        private fun toFullUuid(uuid: String) = UUID.fromString("$uuid-0000-1000-8000-00805f9b34fb")
    }

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var zallaFenOnyx: ZallaFenOnyx

    @Inject
    lateinit var userProfilePacketFactory: UserProfilePacketFactory

    @Inject
    lateinit var zallaFenOnyxMeasurementBus: ZallaFenOnyxMeasurementBus

    /**
     * These are lazy so that context is read only after injection has set it. Building them
     * earlier would throw UninitializedPropertyAccessException.
     */
    private val bluetoothEnabler by lazy { BluetoothEnabler(context) }
    private val bluetoothDeviceInteractor by lazy { BluetoothDeviceInteractor(context) }
    /**
     * This is the single live connection. The callback reads this field rather than its gatt
     * parameter, so the field must stay set while the connection is in use.
     */
    private var bluetoothGatt: BluetoothGatt? = null
    /**
     * measure sets this before connecting, and the posted write reads it later. A newer call
     * replaces it.
     */
    private var userProfilePacket: UserProfilePacket? = null

    /**
     * Persists the bonded scale's name and address under the ZallaFenOnyx keys.
     */
    fun onBondedDevice(deviceName: String, deviceAddress: String) {
        VelratoAppBase.prefs.putString(ZallaFenOnyx.KEY_NAME, deviceName)
        VelratoAppBase.prefs.putString(ZallaFenOnyx.KEY_MAC_ADDRESS, deviceAddress)
    }

    /**
     * Returns false only when no MAC address is stored, and true otherwise, whether or not the
     * device was found. Connecting is asynchronous, so true does not mean a measurement was taken.
     * gender and the factory's activity level must be non-null, or the !! operator throws
     * NullPointerException.
     */
    fun measure(gender: Gender?, height: Int, weight: Int): Boolean {
        val macAddress = VelratoAppBase.prefs.getString("device.neo_health_onyx.mac_address", "")

        val activityLevel = userProfilePacketFactory.zallaFenOnyx.activityLevel()
        val weightUnitSystemValue = when (userProfilePacketFactory.weightUnitSystem) {
            WeightUnitSystem.IMPERIAL -> 2
            else -> 1
        }
        val activityLevelValue = when (activityLevel!!) {
            ZallaFenOnyxActivityLevel.LEVEL_TWO -> 1
            else -> 0
        }
        val genderValue = when (gender!!) {
            Gender.MALE -> 1
            else -> 2
        }

        // Worked example: a male user on imperial units at LEVEL_TWO gives UserProfilePacket(1, 1,
        // 1, weight, height, 2). A female user on any other unit system and level gives (1, 2, 0,
        // weight, height, 1). The packet is built before the MAC check, so it is replaced even
        // when the call returns false.
        userProfilePacket = UserProfilePacket(1, genderValue, activityLevelValue, weight, height, weightUnitSystemValue)

        if (macAddress.isEmpty()) {
            Logger.logDebug("Invalid MAC", null)
            return false
        }

        val device = bluetoothDeviceInteractor.findDevice(macAddress)

        if (device != null) {
            // Closing the earlier connection first keeps only one GATT client open across repeated
            // calls.
            bluetoothGatt?.let {
                it.close()
                bluetoothGatt = null
            }

            Logger.logDebug("Connect GATT", null)

            // With autoConnect set to false, Android tries one direct connection now instead of
            // waiting in the background for the device to appear.
            bluetoothGatt = device.connectGatt(
                this.context,
                false,
                object : BluetoothGattCallback() {
                    private var handler: Handler? = null
                    private var pendingRunnable: Runnable? = null

                    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                        when (newState) {
                            BluetoothProfile.STATE_CONNECTED -> {
                                Logger.logDebug("Connected to GATT server.", null)
                                // Services must be discovered before any characteristic can be
                                // looked up. The result arrives in onServicesDiscovered.
                                bluetoothGatt!!.discoverServices()
                            }

                            // Nothing is closed here. The gatt stays in bluetoothGatt until the
                            // next measure call closes it.
                            BluetoothProfile.STATE_DISCONNECTED -> {
                                Logger.logDebug("Disconnected from GATT server.", null)
                            }
                        }
                    }

                    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            Logger.logDebug("onServicesDiscovered status: failed", null)
                        } else {
                            Logger.logDebug("onServicesDiscovered status: success", null)

                            val service = bluetoothGatt!!.getService(SERVICE)
                            val receiveCharacteristic = service.getCharacteristic(RECEIVE_CHARACTERISTIC)
                            val clientConfDescriptor = receiveCharacteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR)

                            // Both steps are needed. Writing the descriptor tells the scale to
                            // send notifications, and setCharacteristicNotification makes Android
                            // deliver them to onCharacteristicChanged.
                            clientConfDescriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            bluetoothGatt!!.writeDescriptor(clientConfDescriptor)
                            bluetoothGatt!!.setCharacteristicNotification(receiveCharacteristic, true)

                            // The profile write is only prepared after a successful discovery, and
                            // it is posted later from onDescriptorWrite. Android's GATT client
                            // handles one operation at a time, so writing the characteristic while
                            // the descriptor write is still pending would not go through.
                            handler = Handler(Looper.getMainLooper())
                            pendingRunnable = object : Runnable {
                                override fun run() {
                                    // Writes the user profile to the device.
                                    val packet = userProfilePacket ?: return
                                    val connectedGatt = bluetoothGatt ?: return
                                    val writeCharacteristic = connectedGatt.getService(SERVICE).getCharacteristic(WRITE_CHARACTERISTIC)
                                    writeCharacteristic.value = packet.toByteArray()
                                    connectedGatt.writeCharacteristic(writeCharacteristic)
                                }
                            }
                        }
                    }

                    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                        // The profile write is posted to the main looper once the descriptor
                        // write has completed.
                        pendingRunnable?.let { handler?.post(it) }
                        super.onDescriptorWrite(gatt, descriptor, status)
                    }

                    // Each notification counts as one measurement. The last-sync time is stored in
                    // milliseconds, and the raw bytes are wrapped and emitted on the bus's shared
                    // subject. GATT callbacks run on a binder thread, so subscribers receive on
                    // that thread unless they switch threads.
                    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
                        val resultData = characteristic.value
                        val timestamp = Timestamp.now()

                        VelratoAppBase.prefs.putLong("device.neo_health_onyx.last_sync", timestamp.getMillis())

                        val measurement = ZallaFenOnyxNewMeasurement(resultData)
                        ZallaFenOnyxMeasurementBus.subject.onNext(measurement)
                    }

                    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                        // Once a characteristic write is acknowledged, any profile write still
                        // queued on the main looper is removed, so the profile is not sent a
                        // second time.
                        handler?.removeCallbacks(pendingRunnable!!)
                        super.onCharacteristicWrite(gatt, characteristic, status)
                    }
                }
            )

            return true
        } else {
            Logger.logDebug("Device not found.  Unable to connect.", null)

            return true
        }
    }
}
