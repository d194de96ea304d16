/*
 * Func1 whose behaviour is fixed by the constructor that built it: built from a SwitchClubCoach,
 * it switches to the stored club; built from a CmaCustomAccessPresenter, it loads the incoming
 * member's club features. The private primary constructor keeps owner and id in step, so the casts
 * in call match.
 */
package jalmerio

import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.virtuagym.domain.coach.SwitchClubCoach
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import mappers.SingleMappers
import rx.Single
import rx.functions.Func1

class ClubSwitchFunc private constructor(val owner: Any, val clubId: Long, val id: Int) : Func1<Any, Any> {

    companion object {

        const val ID_SWITCH_CLUB = 0
        const val ID_LOAD_CLUB = 1
    }

    constructor(coach: SwitchClubCoach, clubId: Long) : this(coach as Any, clubId, ID_SWITCH_CLUB)
    constructor(custom: CmaCustomAccessPresenter, clubId: Long) : this(custom as Any, clubId, ID_LOAD_CLUB)

    override fun call(t: Any?): Any = when(id) {
        ID_SWITCH_CLUB -> (owner as SwitchClubCoach).switchToClub(clubId)
        else -> {
            // A null member falls back to a Single of the stored clubId.
            val member = t as ClubMember?
            member?.let {
                (owner as CmaCustomAccessPresenter).switchClub.loadClubWithFeatures(it.clubId).map(SingleMappers.clubFeaturesMapper)
            } ?: Single.just(clubId)
        }
    }
}
