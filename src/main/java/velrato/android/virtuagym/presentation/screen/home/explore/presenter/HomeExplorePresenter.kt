package velrato.android.virtuagym.presentation.screen.home.explore.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/** The explore tab: challenges, classes and workouts to discover; pull to refresh reloads them all. */
class HomeExplorePresenter @Inject constructor() : Presenter() {

    @Inject lateinit var navigator: Navigator

    lateinit var view: View

    fun onSwipeToRefresh() {
        view.reloadCards()
        view.hideRefreshIndicator()
    }

    interface View {
        fun reloadCards()
        fun hideRefreshIndicator()
    }
}
