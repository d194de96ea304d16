package velrato.android.virtuagym.presentation.screen.zallafen.go.setting.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * The band's state as its last sync stored it: the day's steps and active seconds, and the
 * target kind. [refresh] reads them again.
 */
class ZallaFenGoSettingsModel @Inject constructor() {

    @Inject
    lateinit var user: UserDetails

    private var steps = 0
    private var duration = 0
    private var target = ZallaFenGoTarget.STEPS

    fun refresh() {
        steps = VelratoAppBase.prefs.getInt(KEY_STEPS, 0)
        duration = VelratoAppBase.prefs.getInt(KEY_DURATION, 0)
        target = ZallaFenGoTarget.fromId(VelratoAppBase.prefs.getInt(KEY_TARGET, ZallaFenGoTarget.STEPS.id))
    }

    fun steps(): Int = steps

    /** Active seconds of the synced day. */
    fun duration(): Int = duration

    fun target(): ZallaFenGoTarget = target

    fun userDetails(): UserDetails = user

    companion object {
        const val KEY_STEPS = "device.neo_health_go.steps"
        const val KEY_DURATION = "device.neo_health_go.duration"
        const val KEY_TARGET = "device.neo_health_go.target"
    }
}
