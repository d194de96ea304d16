/*
 * Holds the pulse settings screen's injected dependencies and the view it drives. It has no
 * methods, so the activity reads these fields directly.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.pulse.setting.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulse

import javax.inject.Inject

class ZallaFenPulseSettingsPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * This is lateinit, so it must be assigned by the view before any read, or the read throws.
     */
    lateinit var view: View

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var zallaFenPulse: ZallaFenPulse

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

}
