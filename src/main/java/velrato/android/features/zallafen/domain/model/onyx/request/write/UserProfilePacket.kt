package velrato.android.features.zallafen.domain.model.onyx.request.write

/**
 * The user profile the scale needs for its body composition formulas: [gender] 1 male, 2 female;
 * [activityLevel] 0 normal, 1 athlete; [weight] in whole kg or lbs, [height] in cm;
 * [weightUnitSystem] 1 metric, 2 imperial.
 */
class UserProfilePacket(
    val userNumber: Int,
    val gender: Int,
    val activityLevel: Int,
    val weight: Int,
    val height: Int,
    val weightUnitSystem: Int
) {

    companion object {
        const val HEADER = 0xFE
    }

    /**
     * Header, the fields (weight as two bytes, high first), then the XOR of the fields.
     */
    fun toByteArray(): ByteArray {
        val fields = intArrayOf(
            userNumber, gender, activityLevel, (weight shr 8) and 0xFF, weight and 0xFF, height, weightUnitSystem
        )
        val checksum = fields.fold(0) { acc, value -> acc xor (value and 0xFF) }
        return (intArrayOf(HEADER) + fields + checksum).map { it.toByte() }.toByteArray()
    }
}
