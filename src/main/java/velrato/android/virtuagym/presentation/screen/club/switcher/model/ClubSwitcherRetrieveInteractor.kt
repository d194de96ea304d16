package velrato.android.virtuagym.presentation.screen.club.switcher.model

import jalmerio.SwitchBackFunc
import rx.Single
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import javax.inject.Inject

/** The stored clubs the user belongs to, with the current club marked, by name. */
class ClubSwitcherRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubRepository: ClubRepository

    /** [originalClubId] is left out of the list; 0 leaves none out. */
    @Suppress("UNCHECKED_CAST")
    fun retrieveItems(originalClubId: Long = 0L): Single<List<ClubSwitcherItem>> =
        clubRepository.getAll()
            .map { clubs -> clubs.map { ClubSwitcherItem(it.id, it.name, it.logoUrl) }.sortedBy { it.name.lowercase() } }
            .map { SwitchBackFunc(this, userDetails.clubId, originalClubId).call(it) as List<ClubSwitcherItem> }
}
