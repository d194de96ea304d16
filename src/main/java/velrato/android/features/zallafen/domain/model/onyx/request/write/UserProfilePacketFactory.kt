package velrato.android.features.zallafen.domain.model.onyx.request.write

import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyx
import javax.inject.Inject

/**
 * What the profile packet is built from besides the measured user: the scale's settings and the
 * user's weight unit.
 */
class UserProfilePacketFactory @Inject constructor() {

    @Inject
    lateinit var zallaFenOnyx: ZallaFenOnyx

    @Inject
    lateinit var userDetails: UserDetails

    val weightUnitSystem: WeightUnitSystem
        get() = if (userDetails.weightUnit == WeightUnit.LBS) WeightUnitSystem.IMPERIAL else WeightUnitSystem.METRIC
}
