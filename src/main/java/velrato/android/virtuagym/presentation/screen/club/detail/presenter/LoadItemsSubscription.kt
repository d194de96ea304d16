/*
 * Renders a loaded club item onto the presenter's view, acting as a function-typed callback. A
 * null item is ignored, which leaves both the view and currentItem unchanged. Otherwise the item
 * is stored as currentItem and the contact section is filled. The switch button is then set, each
 * optional section is shown or hidden, and the active or inactive club state is marked. Analytics
 * are sent last.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem

class LoadItemsSubscription(private val presenter: ClubDetailPresenter) : (ClubDetailItem?) -> Unit {

    override fun invoke(clubItem: ClubDetailItem?) {
        if (clubItem != null) {
            presenter.currentItem = clubItem
            with(presenter.view) {

                showContactHeader(clubItem.contact)
                showContactDetails(clubItem.contact)
                var isSwitchButtonVisible = true
                // Any one condition hides the button: the item forbids switching, the user has
                // coaching features, or the account is an Apple test account.
                if (!clubItem.canSwitch || presenter.userDetails.hasCoachingFeatures() || presenter.userDetails.isAppleTestAccount) {
                    isSwitchButtonVisible = false
                }
                setSwitchButtonVisible(isSwitchButtonVisible)

                if (clubItem.openingHours == null) {
                    hideOpeningHours()
                } else {
                    showOpeningHoursContainer()
                    showOpeningHours(clubItem.openingHours)
                }

                if (clubItem.location == null) {
                    hideLocation()
                } else {
                    showLocationSection()
                    showLocation(clubItem.location)
                }

                if (clubItem.services == null) {
                    hideServices()
                } else {
                    showServicesSection()
                    showServices(clubItem.services)
                }

                // The club counts as active when it is among the user's clubs per hasClub, not
                // only when it is the current club.
                if (presenter.userDetails.hasClub(clubItem.clubId)) {
                    showActiveClubState()
                } else {
                    showInactiveClubState()
                }

                // Reads back the value assigned above. In PrideRel mode, club finder detail is
                // tracked with name and id parameters; otherwise only the plain club detail screen
                // is tracked.
                val currentItem = presenter.currentItem
                if (currentItem != null) {
                    if (isPrideRelMode()) {
                        val analyticsParameters = presenter.buildAnalyticsParameters(currentItem)
                        presenter.analyticsInteractor.trackWithParameters(AnalyticsScreen.CLUB_FINDER_CLUB_DETAIL, analyticsParameters)
                    } else {
                        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.CLUB_DETAIL)
                    }
                }

            }
        }
    }
}
