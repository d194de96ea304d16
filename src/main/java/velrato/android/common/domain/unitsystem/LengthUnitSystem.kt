/*
 * Pairs a distance unit with a height unit for each length unit system.
 */
package velrato.android.common.domain.unitsystem

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.HeightUnit

enum class LengthUnitSystem(val distanceUnit: DistanceUnit, val heightUnit: HeightUnit) {
    METRIC(DistanceUnit.KM, HeightUnit.CM),
    IMPERIAL(DistanceUnit.MILES, HeightUnit.INCH)
}
