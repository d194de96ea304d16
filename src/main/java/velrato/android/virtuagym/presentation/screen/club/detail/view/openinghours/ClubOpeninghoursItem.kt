package velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours

import velrato.android.common.domain.model.club.openingperiod.ClubOpeningPeriod
import java.io.Serializable

/** The opening hours section: one period per opening (a day can have several), and the club's notes. */
data class ClubOpeninghoursItem(val periods: MutableList<ClubOpeningPeriod>, val notes: String?) : Serializable
