/*
 * Ties a Weight to a user id and normalizes every value, whether it is set at construction or
 * assigned later. It reports its own unit and compares equal only on id, value and unit.
 */
package velrato.android.common.domain.model.user

import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.extensions.ExtensionsUtils

/**
 * A [Weight] that belongs to a user. Its value is rounded to one decimal
 * and kept within 20..799.9.
 */
class UserWeight(
    val userId: Long,
    value: Float,
    private val unit: WeightUnit
) : Weight(value, unit) {

    /**
     * Rounding comes before clamping, so 5.0 is stored as 20.0 and 1000 as 799.9. The setter
     * repeats the same rule for later assignments.
     */
    override var value = ExtensionsUtils.clamp(ExtensionsUtils.roundToDecimals(value, 1), 20F, 799.9F)
        set(value) {
            field = ExtensionsUtils.clamp(ExtensionsUtils.roundToDecimals(value, 1), 20F, 799.9F)
        }

    override fun getUnit(): WeightUnit {
        return unit
    }

    /**
     * A plain Weight is never equal to a UserWeight, even with the same value and unit.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is UserWeight -> other.userId == userId && other.value == value && other.unit == unit
            else -> false
        }
    }

}
