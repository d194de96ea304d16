package velrato.android.virtuagym.presentation.screen.coach.home.view

import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import javax.inject.Inject

/**
 * The coach home's tabs. The tabs are built for one club; [lastSyncTime] holds the club they were
 * built for (-1 before the first build), so the screen rebuilds them when the club changes.
 */
class IxvoRioNavigationPresenter @Inject constructor() : Presenter() {

    interface View {
        fun setBottomNavigationItems(items: List<BottomNavigationItem>)
        fun reloadTabs()
        fun showFirstTab()
        fun showLastTab()
        fun selectTab(tabIndex: Int)
        fun refreshClientList()
        fun isFabMenuOpen(): Boolean
        fun isFirstTabSelected(): Boolean
        fun finishActivity()
        fun selectClientsTab()
    }

    @Inject
    lateinit var homeScreenTabsInteractor: IxvoRioScreenTabsInteractor

    lateinit var view: View

    var navItems: List<BottomNavigationItem> = emptyList()

    var lastSyncTime: Long = -1

    /** Clients may have changed while the screen was away (added, synced, removed). */
    fun onViewResumed() {
        view.refreshClientList()
    }
}
