package velrato.android.features.zallafen.domain.model.jstyle.common.response.decoder

import velrato.android.libraries.bluetooth.model.Packet

/**
 * Turns the packets the band sent for one request into a model.
 */
abstract class DataPacketDecoder<T> {

    abstract fun decode(packets: List<Packet>): T

    /**
     * Reads a signed byte value as unsigned, e.g. -1 gives 255.
     */
    protected fun byteToInt(value: Int): Int = value and 0xFF
}
