/*
 * Tracks which progress tab is showing and logs one screen view for it: PROGRESS_BODY_COMPOSITION
 * when bodyCompositionSelected is set, otherwise PROGRESS_OVERVIEW. The activity that implements
 * View sets the flag on start and on each page change, and then calls trackScreen.
 */
package velrato.android.virtuagym.presentation.screen.progress.overview.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

class ProgressOverviewPresenter @Inject
constructor() : ScreenPresenter() {

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View
    var bodyCompositionSelected = false

    fun trackScreen() {
        val screen = if (bodyCompositionSelected) {
            AnalyticsScreen.PROGRESS_BODY_COMPOSITION
        } else {
            AnalyticsScreen.PROGRESS_OVERVIEW
        }
        analyticsInteractor.logScreenView(screen)
    }

    interface View {
        fun shouldShowBodyCompositionOnStart(): Boolean
        fun showEditMenu()
        fun hideEditMenu()
        fun scrollToBodyComposition()
    }

}
