/*
 * Keeps a View's bottom tab bar selection and unread-notification badge in step with the
 * presenter's state. The view field is lateinit, so it must be assigned before selectTab or
 * setAmountOfUnreadNotifications runs. selectTab first passes the requested index to the view. If
 * bottomNavigationItems is non-empty, it then moves the selected state from the previously tracked
 * item to the new one. The unread count is read on IO schedulers, and its subscription is stored
 * in a CompositeSubscription.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.extensions.applyIOSchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.presentation.screen.home.overview.model.HomeScreenTabsInteractor
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import javax.inject.Inject
import kotlin.math.min
import rx.subscriptions.CompositeSubscription

class HomeNavigationPresenter @Inject constructor() : Presenter() {

    lateinit var view: View

    @Inject lateinit var homeScreenTabsInteractor: HomeScreenTabsInteractor
    @Inject lateinit var notificationRepository: NotificationRepository
    @Inject lateinit var syncBus: SyncBus

    var bottomNavigationItems: List<BottomNavigationItem> = ArrayList()
    var selectedItemId: Long = -1

    /**
     * Index of the last selected item, always clamped to the last valid index of
     * bottomNavigationItems.
     */
    private var currentTabIndex = 0

    private val subscriptions = CompositeSubscription()

    fun selectTab(tabIndex: Int, animate: Boolean): Boolean {
        view.setPreviousTab(tabIndex)
        view.setCurrentTab(tabIndex)

        // The view receives the unclamped tabIndex, but the item lookups below clamp both indices.
        // For example, with 3 items, currentTabIndex 1 and tabIndex 5, item 1 is deselected, item
        // 2 becomes current and currentTabIndex becomes 2.
        if (bottomNavigationItems.isNotEmpty()) {
            val latestCurrentTabIndex = bottomNavigationItems.size - 1
            val previousItem = bottomNavigationItems[min(currentTabIndex, latestCurrentTabIndex)]
            val currentItem = bottomNavigationItems[min(tabIndex, latestCurrentTabIndex)]
            currentTabIndex = min(tabIndex, latestCurrentTabIndex)

            // When animated, only the previous item is deselected and select() is not called on
            // the current item here. Otherwise the previous item's drawable is reset to its icon
            // before the selection is swapped.
            if (animate) {
                previousItem.deselect()
            } else {
                previousItem.setDrawable(previousItem.icon)
                previousItem.deselect()
                currentItem.select()
            }
        }

        // The result is true on every path.
        return true
    }

    fun setAmountOfUnreadNotifications() {
        val subscription = notificationRepository.countUnreadNotifications()
                .applyIOSchedulers()
                .subscribeOnSuccess { unreadNotificationCount: Int ->
                    view.updateNotificationBadge(homeScreenTabsInteractor.tabs.size - 1, unreadNotificationCount)
                }

        subscriptions.add(subscription)
    }

    interface View {
        fun setTabs(tabs: List<BottomNavigationItem>)
        fun setCurrentTab(index: Int)
        fun refreshTabs()
        fun hideToolbar()
        fun setPreviousTab(index: Int)
        fun updateNotificationBadge(tabIndex: Int, amount: Int)
    }
}
