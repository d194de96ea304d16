package velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Whether calls and WhatsApp messages are shown on the band; both are off until the user turns
 * them on in the band's settings.
 */
class ZallaFenGoReminderInteractor @Inject constructor() {

    companion object {
        const val KEY_CALL_FORWARDING = "device.neo_health_go.call_forwarding"
        const val KEY_WHATSAPP_FORWARDING = "device.neo_health_go.whatsapp_forwarding"
    }

    fun isCallForwardingEnabled(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_CALL_FORWARDING, false)

    fun isWhatsAppForwardingEnabled(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_WHATSAPP_FORWARDING, false)
}
