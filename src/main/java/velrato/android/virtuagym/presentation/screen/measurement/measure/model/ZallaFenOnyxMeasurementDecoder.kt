package velrato.android.virtuagym.presentation.screen.measurement.measure.model

import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.features.zallafen.domain.model.onyx.response.ZallaFenOnyxMeasurement
import javax.inject.Inject

/**
 * Reads one finished measurement notified by the scale. The packet mirrors the profile packet the
 * app writes: the header [HEADER], seven values of two bytes each (high byte first), then the XOR
 * of those fourteen bytes. In order: weight in 0.1 kg, body fat in 0.1 %, visceral fat rating in
 * 0.1, muscle in 0.1 %, daily calorie advice in kcal, bone mass in 0.1 % and body water in 0.1 %.
 * The masses of fat, fat-free mass, muscle and bone follow from the weight and their percentages.
 * Anything else (a weighing still in progress, a broken packet) throws.
 */
class ZallaFenOnyxMeasurementDecoder @Inject constructor() {

    fun decode(packet: ByteArray): ZallaFenOnyxMeasurement {
        require(packet.size == PACKET_SIZE) { "expected $PACKET_SIZE bytes, got ${packet.size}" }
        val bytes = packet.map { it.toInt() and 0xFF }
        require(bytes[0] == HEADER) { "unknown header ${bytes[0]}" }
        val fields = bytes.subList(1, PACKET_SIZE - 1)
        require(fields.fold(0) { acc, value -> acc xor value } == bytes[PACKET_SIZE - 1]) { "checksum mismatch" }

        fun value(index: Int): Int = (fields[index * 2] shl 8) or fields[index * 2 + 1]

        val weightKg = value(0) / 10f
        val fat = value(1) / 10f
        val visceral = value(2) / 10f
        val muscle = value(3) / 10f
        val calories = value(4).toFloat()
        val bone = value(5) / 10f
        val water = value(6) / 10f
        val fatMass = weightKg * fat / 100f

        return ZallaFenOnyxMeasurement(
            kg(weightKg),
            fat,
            kg(fatMass),
            kg(weightKg - fatMass),
            visceral,
            muscle,
            kg(weightKg * muscle / 100f),
            calories,
            bone,
            kg(weightKg * bone / 100f),
            water
        )
    }

    private fun kg(value: Float) = Weight(value, WeightUnit.KG)

    companion object {
        const val HEADER = 0xCF
        private const val PACKET_SIZE = 16
    }
}
