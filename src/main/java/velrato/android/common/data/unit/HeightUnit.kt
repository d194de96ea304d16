package velrato.android.common.data.unit

/**
 * [initial] is the unit's code in the user json and in QR codes.
 */
enum class HeightUnit(val initial: String) {
    CM("cm"),
    INCH("inch")
}
