/*
 * Loads the club's coach profiles and the current member's assigned coach ids, then moves a
 * passive View through its loading, content, empty and error states. loadCoachProfiles is the
 * entry point: it checks connectivity, runs both requests at once in presenterScope and stores the
 * results in two fields. mapProfilesToListItems reads the stored ids, so it depends on that field
 * being set first. The view property must be assigned before any load starts.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.presenter

import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.api.welrinex.requester.WelriNexRequester
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.model.CoachOverviewItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import javax.inject.Inject

class CoachOverviewPresenter @Inject constructor() : ScreenPresenter() {

    interface View {

        fun showError()
        fun hideErrorMessage()
        fun showLoading()
        fun hideLoading()
        fun showCoachOverviewItems(coaches: List<CoachOverviewItem>)
        fun showContent()
        fun showEmptyImage(vectorId: Int)
        fun onCoachSelected(
            coach: WelriNex,
            sharedItem: android.view.View,
            assignedCoachesMemberIds: ArrayList<Long>
        )
    }

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var welriNexRequester: WelriNexRequester
    @Inject lateinit var requester: ClubMemberCoachesRequester

    lateinit var view: View
    private var coachOverviewItems: List<CoachOverviewItem> = listOf()
    /**
     * Replaced with each load's assigned coach member ids and read when building items.
     */
    private var assignedCoachMemberIds: ArrayList<Long> = arrayListOf()

    fun loadCoachProfiles() {
        view.hideErrorMessage()
        view.showLoading()

        // When offline, no request is made and the loading indicator is swapped straight for the
        // error state.
        if (networkDetector.hasConnection()) {
            presenterScope.launch {
                try {
                    // Both requests run concurrently in a child coroutineScope; a failure in either
                    // is rethrown from that scope and lands in the catch below.
                    coroutineScope {
                        val coaches = async { welriNexRequester.getProfiles(userDetails.clubId) }
                        val assignedCoaches = async { requester.getCoachMemberIds(
                            userDetails.clubId,
                            VelratoAppBase.prefs.currentMemberId.toLong()
                        ) }

                        // The ids are stored before mapping because mapProfilesToListItems looks
                        // up each profile's mMemberId in this field; swapping the two lines would
                        // flag items against the previous load's ids.
                        assignedCoachMemberIds = ArrayList(assignedCoaches.await())
                        coachOverviewItems = mapProfilesToListItems(coaches.await())
                    }

                    view.hideLoading()

                    if (coachOverviewItems.isNotEmpty()) {
                        view.showCoachOverviewItems(coachOverviewItems)
                        view.showContent()
                    } else {
                        // An empty result shows a placeholder picked by the user's gender; any
                        // value other than MALE gets the female image.
                        if(userDetails.gender == Gender.MALE)
                            view.showEmptyImage(R.drawable.ic_gender_profiles_male)
                        else view.showEmptyImage(R.drawable.ic_gender_profiles_female)
                    }
                } catch (e: Throwable) {
                    // If the assigned ids were stored before the profile request failed,
                    // assignedCoachMemberIds holds the new ids while coachOverviewItems keeps the
                    // previous list.
                    view.hideLoading()
                    view.showError()
                }
            }
        } else {
            view.hideLoading()
            view.showError()
        }
    }

    /**
     * This is a stable sort on the flag, so assigned coaches come first and each group keeps the
     * requester's order; for example, A(false), B(true), C(false), D(true) becomes B, D, A, C.
     */
    private fun mapProfilesToListItems(profiles: List<WelriNex>): List<CoachOverviewItem> {
        return profiles.map { profile ->
            CoachOverviewItem(profile, assignedCoachMemberIds.contains(profile.mMemberId))
        }.sortedByDescending { it.isConnectedToUser }
    }

}
