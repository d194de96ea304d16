/*
 * Converts distances between kilometres and miles with one fixed factor; toUserUnit maps a value
 * given in a DistanceUnit onto the unit held by the injected UserDetails.
 */
package velrato.android.common.domain.conversion

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class DistanceConverter @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails

    fun kilometersToMiles(distance: Float): Float = Math.abs(distance) * 1 / CONVERSION_MILES_TO_KILOMETERS
    fun milesToKilometers(distance: Float): Float = Math.abs(distance) * CONVERSION_MILES_TO_KILOMETERS

    /**
     * A unit equal to the user's returns the value unchanged with its sign; otherwise KM goes to
     * miles and MILES to kilometres through abs, so -10 km gives about 6.21.
     */
    fun toUserUnit(distance: Float, distanceUnit: DistanceUnit): Float = when (distanceUnit) {
        userDetails.distanceUnit -> distance
        DistanceUnit.KM -> kilometersToMiles(distance)
        DistanceUnit.MILES -> milesToKilometers(distance)
        else -> distance
    }

    companion object {

        const val CONVERSION_MILES_TO_KILOMETERS = 1.60934f

    }

}
