package velrato.android.features.zallafen.domain.model.jstyle.common.request.write

import velrato.android.features.zallafen.domain.model.jstyle.common.request.jStylePacket

/**
 * Starts or stops the band's live heart-rate stream.
 */
class TurnOnOffRealTimeHeartRateMode(on: Boolean) {

    val data: ByteArray = jStylePacket(COMMAND, if (on) 1 else 0)

    companion object {
        const val COMMAND = 0x19
    }
}
