package velrato.android.virtuagym.presentation.screen.coach.membership.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.CoachMembership
import javax.inject.Inject

/**
 * The coach membership of the user's club, as the last club sync stored it. A club without one
 * counts as the free tier.
 */
class CoachMembershipInteractor @Inject constructor() {

    @Inject
    lateinit var clubRepository: ClubRepository

    /** Reads the club from the database on the calling thread; a club not yet stored has none. */
    fun getMembership(): CoachMembership =
        runCatching { clubRepository.getClub().toBlocking().value() }.getOrNull()?.coachMembership
            ?: CoachMembership(CoachMembership.Type.FREE.androidTechnicalName, CoachMembership.Type.FREE.maxClients)

    fun getMembershipType(): CoachMembership.Type = getMembership().type

    /**
     * The tier last bought on this device, as stored when the store confirmed the purchase; the
     * club's own tier follows with the next club sync.
     */
    val selectedType: CoachMembership.Type
        get() = CoachMembership.Type.fromTechnicalName(
            VelratoAppBase.prefs.getString("primary_club.coach_app_membership_type", ""))

    /** How many clients the club's membership allows. */
    fun getMaxClients(): Int = getMembership().maxClients
}
