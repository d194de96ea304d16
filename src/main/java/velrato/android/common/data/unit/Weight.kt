/*
 * A weight whose unit UnitValue holds; value is open and mutable, and amount reads it.
 */
package velrato.android.common.data.unit

import java.text.DecimalFormat

open class Weight(value: Float, unit: WeightUnit) : UnitValue<WeightUnit>(unit) {

    open var value: Float = value

    val amount: Float
        get() = value

    /**
     * The value with at most one decimal, e.g. 72.0 gives "72" and 72.46 gives "72.5".
     */
    fun getFormattedValue(): String = DecimalFormat("0.#").format(value)

    /**
     * Requiring the same runtime class means a subclass never equals a plain Weight with equal
     * value and unit.
     */
    override fun equals(other: Any?): Boolean =
        other is Weight && other.javaClass == javaClass && other.value == value && other.unit == unit

    override fun hashCode(): Int = 31 * value.hashCode() + unit.hashCode()

    /**
     * For example, 72.5 with KG prints "72.5 kg".
     */
    override fun toString(): String = "$value ${unit.initial}"
}
