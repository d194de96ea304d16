/*
 * Drives a member product card for the selected coach client. refresh sets the edit button from
 * the EDIT_MEMBER permission, then loads the selected client in the presenter scope. The client's
 * frozen or end-date state is shown first. A second coroutine then fetches the member's credits,
 * sorts them by name and passes them to the view. refresh does nothing until the view is assigned.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.product

import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.extensions.toMappedList
import velrato.android.common.presentation.base.Presenter
import kotlinx.coroutines.launch
import javax.inject.Inject

class ClubMemberProductCardPresenter @Inject constructor() : Presenter() {
    interface View {
        fun showClientId(clientId: Long)

        fun showEditButton()

        fun hideEditButton()
        fun showNoEndDate()
        fun showEndDate(endDate: Timestamp)
        fun showFrozenWithoutDate()
        fun showFrozenUntil(frozenUntil: Timestamp)

        fun showLoadingCredits()
        fun hideContent()
        fun showCredit(credit: ClubMemberCredit)
        fun showCredits(credits: List<ClubMemberCredit>)
        fun showError()

        /** Shows all products of the member with remote id [memberId]. */
        fun openProductOverview(memberId: Long)
    }

    @Inject
    lateinit var clubMemberCreditMapper: ClubMemberCreditMapper

    /**
     * The caller must assign this before calling refresh, or refresh does no work at all.
     */
    lateinit var view: View

    /**
     * Set by loadSelectedCoachClient before loadCredits is launched, because loadCredits reads it.
     */
    lateinit var client: CoachClient

    /**
     * Stays null until the first successful fetch, so only the first load shows the loading state;
     * a failed fetch keeps the previous list.
     */
    private var credits: List<ClubMemberCredit>? = null

    @Inject
    lateinit var apiRequester: ClubMemberCreditApiRequester

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    fun refresh() {
        if (::view.isInitialized) {
            if (memberPermissionsRepository.hasPermission(MemberPermissionsOption.EDIT_MEMBER)) {
                view.showEditButton()
            } else {
                view.hideEditButton()
            }
            presenterScope().launch {
                loadSelectedCoachClient()
            }
        }
    }

    /** Loads the selected client and their products again, e.g. after an edit. */
    fun reloadProducts() = refresh()

    private suspend fun loadSelectedCoachClient() {
        // If no client is selected, nothing is shown and credits are not loaded.
        coachClientRepository.getSelectedClient()?.let { selectedCoachClient ->
            client = selectedCoachClient

            if (selectedCoachClient.isFrozen) {
                val frozenUntil = selectedCoachClient.frozenUntil
                if (frozenUntil != null) {
                    view.showFrozenUntil(frozenUntil)
                } else {
                    view.showFrozenWithoutDate()
                }
            } else {
                // A missing end date and a past end date both lead to showNoEndDate.
                val endDateAvailable = selectedCoachClient.endDate?.isInFuture() ?: false
                if (endDateAvailable) {
                    // The null assertion holds because endDateAvailable is true only when endDate
                    // is non-null.
                    view.showEndDate(selectedCoachClient.endDate!!)
                } else {
                    view.showNoEndDate()
                }
            }

            presenterScope().launch {
                loadCredits()
            }
        }
    }

    private suspend fun loadCredits() {
        try {
            // An unlinked client returns without touching the view, so the credit area keeps its
            // current state.
            if (!client.isLinked) {
                return
            }
            // Only linked clients reach this line, so the member id is set.
            val memberId = client.memberId!!
            // Only show the loading state on the first load
            if (credits == null) {
                view.showLoadingCredits()
                view.hideContent()
            }
            val response = apiRequester.requestCredits(userDetails.clubId, memberId)
            if (response.isSuccessful) {
                credits = response.toMappedList(clubMemberCreditMapper)
                // Sorting ignores case, so the names "bench", "Abs" and "Cardio" are shown as Abs,
                // bench, Cardio.
                credits = credits?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
                view.showCredits(credits ?: return)
            } else {
                view.showError()
            }
        } catch (e: Throwable) {
            view.showError()
        }
    }
}
