package velrato.android.virtuagym.presentation.screen.home.overview.model

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulse
import javax.inject.Inject
import rx.Single

/**
 * Field-injected dependencies are never read by the code here; only isDisabled changes the result.
 */
class NavigationFabInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var zallaFenGo: ZallaFenGo
    @Inject
    lateinit var zallaFenPulse: ZallaFenPulse
    @Inject
    lateinit var context: Context

    var isDisabled = false

    /**
     * Emits null in both branches, so subscribers only get a completion signal.
     */
    fun loadFabState(): Single<Void?> {
        if (isDisabled) {
            return Single.just(null)
        }

        return Single.create<Void?> { singleSubscriber ->
            singleSubscriber.onSuccess(null)
        }
    }
}
