package velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.features.zallafen.domain.model.ZallaFenBondInteractor
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatch
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyx
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulse
import javax.inject.Inject

/**
 * Groups the ZallaFen devices and services the overview needs, injected as one object.
 */
class ZallaFenConnectionOverviewModel @Inject constructor() {
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var onyx: ZallaFenOnyx
    @Inject lateinit var go: ZallaFenGo
    @Inject lateinit var pulse: ZallaFenPulse
    @Inject lateinit var watch: ZallaFenWatch
    @Inject lateinit var clubFeatures: ClubFeatures
    /**
     * Used by the scanner listener to store the chosen device's name and address.
     */
    @Inject lateinit var zallaFenBondInteractor: ZallaFenBondInteractor
}
