package velrato.android.common.data.unit

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * [initial] is the unit's code in the API and in QR codes.
 */
enum class DistanceUnit(val initial: String, val nameResId: Int) {
    KM("km", R.string.unit_km),
    MILES("mls", R.string.unit_miles)
}
