/*
 * Drives a device service through Intents sent with the application Context. Subclasses supply the
 * service name and build the intents, while this class starts them through startService.
 * requestActivityHistory sends one day request per day index through sendPacket.
 */
package velrato.android.features.zallafen.domain.model.jstyle.common.service

import android.content.Context
import android.content.Intent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.features.zallafen.domain.model.jstyle.common.request.read.GetActivityForDayPacket
import velrato.android.libraries.bluetooth.model.Packet

abstract class JStyleDeviceController {

    abstract fun getServiceName(): String
    abstract fun createServiceIntent(serviceName: String): Intent
    abstract fun createPacketIntent(packet: Packet?): Intent
    private val context: Context

    init {
        context = CommonInjector.getApplicationComponent().context
    }

    fun startDevice(): Boolean {
        val serviceName = getServiceName()

        val success: Boolean
        // An empty service name starts nothing and returns false.
        if (serviceName.length > 0) {
            val intent = createServiceIntent(serviceName)
            context.startService(intent)

            success = true
        } else {
            success = false
        }

        return success
    }

    fun requestActivityHistory(until: Timestamp) {
        // If daysBetween yields 3, this gives 4.
        val fullDaysToFetch = until.daysBetween(Timestamp.Factory.now()) + 1
        var numberOfDaysToFetch = fullDaysToFetch
        if (numberOfDaysToFetch > MAX_DAYS_TO_FETCH) {
            numberOfDaysToFetch = MAX_DAYS_TO_FETCH
        }

        var dayIndex = 0
        // The bound is inclusive, so a count of 4 sends indexes 0 through 4, which is five
        // packets. Because of the cap of 29, at most 30 packets are sent.
        while (dayIndex <= numberOfDaysToFetch) {
            sendPacket(GetActivityForDayPacket(dayIndex).packet)
            dayIndex++
        }
    }

    fun sendPacket(packet: Packet?) {
        val intent = createPacketIntent(packet)

        context.startService(intent)
    }

    companion object {
        private const val MAX_DAYS_TO_FETCH = 29
    }
}
