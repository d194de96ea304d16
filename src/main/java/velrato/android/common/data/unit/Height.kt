/*
 * A height in centimetres or inches that converts to whole centimetres; the Int constructor widens
 * its value to Float.
 */
package velrato.android.common.data.unit

import java.io.Serializable
import kotlin.math.roundToInt

data class Height(val value: Float, val unit: HeightUnit) : Serializable {

    constructor(value: Int, unit: HeightUnit) : this(value.toFloat(), unit)

    /**
     * The height in whole centimetres, e.g. 70 inches gives 178.
     */
    val centimetersRoundedValue: Int
        get() = when (unit) {
            HeightUnit.CM -> value.roundToInt()
            // For example, 65 inches times 2.54 is 165.1, which rounds to 165.
            HeightUnit.INCH -> (value * CM_PER_INCH).roundToInt()
        }

    companion object {
        const val CM_PER_INCH = 2.54f
    }
}
