/*
 * Holds the state and dependencies shared by the club detail screen's callbacks.
 * LoadItemsSubscription, SwitchClubSubscription and SyncAndSwitchToClub each take this presenter
 * and read its view, its injected services and currentItem. The view is lateinit, so it must be
 * assigned before any of these callbacks run. currentItem is set when a loaded item is rendered,
 * and both switching and analytics read it. Switch subscriptions are collected in one
 * CompositeSubscription.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ClubDetailPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Each optional section has a show/hide pair, so every load sets that section's visibility
     * explicitly. isPrideRelMode decides which analytics event LoadItemsSubscription sends.
     */
    interface View {
        fun showProgress()
        fun showErrorMessage(message: String)
        fun showContactHeader(clubContact: ClubContactItem)
        fun showContactDetails(clubContact: ClubContactItem)
        fun showOpeningHoursContainer()
        fun showOpeningHours(clubOpeninghours: ClubOpeninghoursItem)
        fun showLocationSection()
        fun showLocation(clubLocation: ClubLocationItem)
        fun showServicesSection()
        fun showServices(clubServices: ClubServicesItem)
        fun hideProgress()
        fun hideOpeningHours()
        fun hideLocation()
        fun hideServices()
        fun getClubDetailItem(): ClubDetailItem?
        fun setSwitchButtonVisible(visible: Boolean)
        fun showActiveClubState()
        fun showInactiveClubState()
        fun isPrideRelMode(): Boolean
    }

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var clubRequester: ClubRequester
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubDetailItemMapper: ClubDetailItemMapper
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var switchClub: SwitchClub
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    lateinit var view: View
    /**
     * Stays null until LoadItemsSubscription receives a non-null item. SyncAndSwitchToClub does
     * nothing while it is null.
     */
    var currentItem: ClubDetailItem? = null

    val subscriptions = CompositeSubscription()

    /**
     * Sends the club name as the content name and the id as a string; for example, clubId 42
     * becomes "42".
     */
    fun buildAnalyticsParameters(item: ClubDetailItem): AnalyticsParameterBuilder {
        val builder = AnalyticsParameterBuilder()
        builder.put(AnalyticsParameterEvent.CONTENT_NAME, item.contact.clubName)
        builder.put(AnalyticsParameterEvent.CONTENT_ID, item.clubId.toString())
        return builder
    }

    /**
     * Progress is hidden before the message is shown, so a failed load does not leave the spinner
     * running.
     */
    fun showError(message: String) {
        Logger.a(message)
        view.hideProgress()
        view.showErrorMessage(message)
    }
}
