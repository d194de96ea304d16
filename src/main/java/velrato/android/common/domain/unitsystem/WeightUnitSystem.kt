/*
 * Ties each measurement system to its weight unit, KG or LBS.
 */
package velrato.android.common.domain.unitsystem

import velrato.android.common.data.unit.WeightUnit

enum class WeightUnitSystem(val weightUnit: WeightUnit) {
    METRIC(WeightUnit.KG),
    IMPERIAL(WeightUnit.LBS)
}
