/*
 * Fetches the currently selected coach client once and pushes its name, an avatar chosen by
 * gender, and send or resend invitation button texts to the attached view. The repository call
 * shares the subscriptions container with a bus observation that ActivateCoachClientCard adds. The
 * card empties that container through clearSubscriptions.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.Gender
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnce
import velrato.android.common.presentation.base.Presenter

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class ActivateCoachClientCardPresenter @Inject constructor() : Presenter() {

    private var selectedClient: CoachClient? = null

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var activateClientBus: ActivateClientBus

    var view: ActivateCoachClientCardPresenter.View? = null

    /**
     * Clearing a CompositeSubscription unsubscribes its members but keeps it open for later
     * additions, so loadSelectedClient can still add work after the card clears it.
     */
    var subscriptions: CompositeSubscription = CompositeSubscription()

    fun loadSelectedClient() {
        subscriptions.add(
                coachClientRepository
                        .findSelectedCoachClient()
                        .applySchedulers()
                        .subscribeOnce({ client ->
                            view?.let {
                                // The result is recorded only while a view is attached. With a
                                // null view the result is dropped and selectedClient keeps its old
                                // value.
                                selectedClient = client
                                // A null client sets selectedClient to null and leaves the card's
                                // existing title, avatar and button texts as they were.
                                client?.let { client ->
                                    it.setActivationCardTitle(client.fullName)
                                    // Every gender other than MALE gets the female avatar.
                                    if (client.gender == Gender.MALE) {
                                        it.showMaleAvatar()
                                    } else {
                                        it.showFemaleAvatar()
                                    }
                                    // A recorded invitation date means an invitation was already
                                    // sent, so the resend label is shown.
                                    if (client.invitationDate != null) {
                                        it.showResendInvitationButtons()
                                    } else {
                                        it.showSendInvitationButtons()
                                    }
                                }
                            }
                        })
        )
    }

    interface View {
        fun setActivationCardTitle(userName: String)

        fun showFemaleAvatar()

        fun showMaleAvatar()

        fun showSendInvitationButtons()

        fun showResendInvitationButtons()

        fun hide()

        fun isActivatedCard(): Boolean
    }
}
