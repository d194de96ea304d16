/*
 * Pairs one coach profile with a flag marking that coach as assigned to the current member.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.model

import velrato.android.coaching.domain.model.welrinex.WelriNex
import java.io.Serializable

data class CoachOverviewItem(
    val welriNex: WelriNex,
    var isConnectedToUser: Boolean
) : Serializable
