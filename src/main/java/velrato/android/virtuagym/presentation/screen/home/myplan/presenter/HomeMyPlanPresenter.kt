/*
 * Runs the plan tab's pull to refresh and its screen tracking. The fragment assigns itself to
 * view. queueFullSync hands three callbacks to SyncWorkerManager. trackScreenView reports the
 * screen to analytics only while the fragment says it is visible.
 */
package velrato.android.virtuagym.presentation.screen.home.myplan.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/** The plan tab: the day calendar; pull to refresh runs a full sync and reloads the day. */
class HomeMyPlanPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun hideRefreshIndicator()
        fun reloadCalendar()
        fun isScreenVisible(): Boolean
    }

    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Assigned in the fragment's onViewCreated; both methods read it, so calling either one
     * earlier throws.
     */
    lateinit var view: View

    fun queueFullSync() {
        syncWorkerManager.queueFullSync(
            {
                // The first callback stops the spinner and reloads the selected day. The second
                // only stops the spinner, so the shown day stays as it was. The third does
                // nothing.
                view.hideRefreshIndicator()
                view.reloadCalendar()
            },
            { view.hideRefreshIndicator() },
            { }
        )
    }

    override fun trackScreenView() {
        if (view.isScreenVisible()) {
            analyticsInteractor.trackScreen(AnalyticsScreen.HOME_MY_PLAN)
        }
    }
}
