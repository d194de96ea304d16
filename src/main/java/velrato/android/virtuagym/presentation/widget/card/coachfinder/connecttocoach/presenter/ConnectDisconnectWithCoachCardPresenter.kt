/*
 * Drives the connect/disconnect coach card. It holds the shown coach (welriNex) and the member's
 * coach id list, and tells the view whether the card is connected. Both suspend actions look up
 * the current club member first and call the coaches requester. They publish the new id list on
 * the coach details bus and show an error if no member is found or any call throws. The view and
 * welriNex must be set before either action runs, and the view before updateCardState. pause
 * clears the subscriptions.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter

import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class ConnectDisconnectWithCoachCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showNotConnected(welriNexPicture: String)
        fun canChangeConnection(): Boolean
        fun showConnected(welriNexPicture: String)
        fun showError()
        fun setCardState(state: ConnectDisconnectWithCoachCard.State)
        fun setWelriNexPicture(welriNexPicture: String)
        fun setUserProfilePicture(userProfilePicture: String)
        fun showLeaveConfirmation(welriNexPicture: String)
    }

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester
    @Inject lateinit var clubMeRepository: ClubMemberRepository
    @Inject lateinit var coachDetailsBus: CoachDetailsBus

    val subscriptions = CompositeSubscription()

    lateinit var view: View
    lateinit var welriNex: WelriNex
    /**
     * Ids of coaches the member is connected to; it starts empty, so updateCardState reports not
     * connected until the list is filled.
     */
    var coachIds: ArrayList<Long> = ArrayList()

    fun pause() {
        subscriptions.clear()
    }

    fun updateCardState() {
        // Does nothing until a coach is assigned; a null profile picture is passed on as an empty
        // string.
        if (::welriNex.isInitialized) {
            val welriNexPicture = welriNex.profilePicture ?: ""
            if (coachIds.contains(welriNex.id)) {
                view.showConnected(welriNexPicture)
            } else {
                view.showNotConnected(welriNexPicture)
            }
        }
    }

    suspend fun connectWithCoach() {
        try {
            // A missing club member shows the error and returns before any request, leaving
            // coachIds unchanged.
            val clubMember = clubMeRepository.getCurrentClubMember() ?: run {
                view.showError()
                return
            }
            val coachID = welriNex.id
            clubMemberCoachesRequester.connectCoach(clubMember.clubId, clubMember.memberId, coachID)
            // Appends the id locally instead of refetching, unlike leaveCoach; connecting twice
            // adds the id twice.
            coachIds.add(coachID)
            coachDetailsBus.updateCoachIds(coachIds)
        } catch (t: Throwable) {
            Logger.logException(t)
            view.showError()
        }
    }

    suspend fun leaveCoach() {
        try {
            val clubMember = clubMeRepository.getCurrentClubMember() ?: run {
                view.showError()
                return
            }
            val coachID = welriNex.id
            clubMemberCoachesRequester.disconnectCoach(clubMember.clubId, clubMember.memberId, coachID)
            // Replaces the local list with the requester's list after the disconnect.
            coachIds = clubMemberCoachesRequester.getCoachIds(clubMember.clubId, clubMember.memberId)
            coachDetailsBus.updateCoachIds(coachIds)
        } catch (t: Throwable) {
            Logger.logException(t)
            view.showError()
        }
    }
}
