/*
 * Func1 over a SwitchClubCoach or a ClubSwitcherRetrieveInteractor, chosen by the constructor
 * used. The coach form switches to clubId only when the user is in a different club, and it yields
 * a Single of Unit either way. The interactor form marks the selected item and then filters the
 * switcher list.
 */
package jalmerio

import velrato.android.virtuagym.domain.coach.SwitchClubCoach
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherRetrieveInteractor
import rx.Single
import rx.functions.Func1

class SwitchBackFunc private constructor(val owner: Any, val clubId: Long, val originalClubId: Long, val id: Int) : Func1<Any, Any> {

    companion object {

        const val ID_SWITCH_BACK_IF_ALREADY_SWITCHED = 0
        const val ID_RETRIEVE_SWITCHER_ITEMS = 1
    }

    constructor(coach: SwitchClubCoach, clubId: Long, originalClubId: Long) : this(coach as Any, clubId, originalClubId, ID_SWITCH_BACK_IF_ALREADY_SWITCHED)
    constructor(retrieve: ClubSwitcherRetrieveInteractor, clubId: Long, originalClubId: Long) : this(retrieve as Any, clubId, originalClubId, ID_RETRIEVE_SWITCHER_ITEMS)

    override fun call(t: Any?): Any = when(id) {
        ID_SWITCH_BACK_IF_ALREADY_SWITCHED -> (owner as SwitchClubCoach).let {
            when {
                // For example, a user in club 5 with clubId 7 is switched to 7, while a user
                // already in 7 gets no switch call.
                it.userDetails.clubId != clubId -> it.switchToClub(clubId).map { Unit }
                else -> Single.just(originalClubId).map { Unit }
            }
        }
        else -> (owner as ClubSwitcherRetrieveInteractor).let { interactor ->
            (t as List<ClubSwitcherItem>).onEach {
                // onEach changes every item, including items that the filter below then drops.
                it.isSelected = it.clubId == clubId
            }.filter {
                it.clubId != originalClubId && interactor.userDetails.hasClub(it.clubId)
            }
        }
    }
}
