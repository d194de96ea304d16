/*
 * Stateless conversions between centimetres and inches, built on one factor.
 */
package velrato.android.common.domain.conversion

object LengthConverter {

    /**
     * 2.54 cm is exactly 1 inch.
     */
    const val CM_PER_INCH = 2.54f

    fun cmToInches(cm: Number): Float = cm.toFloat() / CM_PER_INCH

    fun inchesToCm(inches: Number): Float = inches.toFloat() * CM_PER_INCH

    /**
     * This and inchToCm are aliases that give the same results.
     */
    fun cmToInch(cm: Number): Float = cmToInches(cm)

    fun inchToCm(inches: Number): Float = inchesToCm(inches)
}
