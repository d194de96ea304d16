package velrato.android.virtuagym.domain.prefs

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Whether the tip card of a coach client tab is still to be shown. A tip shows until it is
 * dismissed; keys are "coach.tab_tip_<tab>_enabled".
 */
class TabTipPrefsInteractor @Inject constructor() {

    fun isTabTipEnabled(tab: String): Boolean = VelratoAppBase.prefs.getBoolean(key(tab), true)

    fun disableTabTip(tab: String) = VelratoAppBase.prefs.putBoolean(key(tab), false)

    private fun key(tab: String) = "coach.tab_tip_${tab}_enabled"
}
