package velrato.android.common.data.unit

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * [initial] is the unit's code in the API, the stored profile and QR codes.
 */
enum class WeightUnit(val initial: String, val nameResId: Int) {
    KG("kg", R.string.unit_kg),
    LBS("lbs", R.string.unit_lbs)
}
