/*
 * Hosts the coach home screen: a pager whose pages are the fragments of the bottom navigation
 * items, with the bottom bar choosing which page shows. On each resume it starts a background
 * sync. When the club id in prefs differs from the presenter's stored value, it fetches new items
 * from the presenter's interactor, removes all fragments, builds a new adapter and jumps to the
 * first or last tab. Tab taps keep the pager and the bar on the same index and notify the views of
 * the leaving and entering items. Back handling and activity results are routed to the client list
 * and library fragments found among the items.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.applyStatusBarInsets
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.IxvoRioClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.IxvoRioLibraryFragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlin.math.min
import kotlinx.android.synthetic.main.activity_coach_home.*

class IxvoRioActivity : FitnessBaseActivity(), IxvoRioNavigationPresenter.View,
    AHBottomNavigation.OnTabSelectedListener {

    // Its view is set to this activity in onCreate, and its navItems and lastSyncTime are read and
    // written by onResume and onTabSelected.
    @Inject
    lateinit var presenter: IxvoRioNavigationPresenter

    // Applied as the bar's accent color in onCreate.
    @Inject
    lateinit var primaryColor: PrimaryColor

    // Asked to start a background sync on every resume.
    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    // Replaced by each setupViewPager call, so after reloadTabs the pager holds a new adapter.
    lateinit var homeAdapter: HomeAdapter
    // The adapter's page count and pages come from this list. It stays empty until
    // setBottomNavigationItems runs.
    private var bottomNavigationItems: List<BottomNavigationItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_home)
        // Injection runs before primaryColor is read below.
        Injector.getActivityComponent(this).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white, root_view)
        val color = ContextCompat.getColor(this, R.color.white)
        window.navigationBarColor = color

        // The adapter starts with zero pages because bottomNavigationItems is still empty; pages
        // appear once onResume supplies items.
        setupViewPager()
        bottom_navigation_holder.applyStatusBarInsets()
        bottom_navigation.setForceTint(true)
        bottom_navigation.isBehaviorTranslationEnabled = false
        bottom_navigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
        bottom_navigation.setDefaultBackgroundColor(Color.TRANSPARENT)
        bottom_navigation.accentColor = primaryColor.getColor()
        bottom_navigation.setOnTabSelectedListener(this)
        // Clears any fragments the manager already holds, so getItem cannot hand back stale ones.
        removeAllFragments()

        // Set last; the other methods reach this activity through presenter.view.
        presenter.view = this
    }

    // The stored list is replaced together with the bar items, so the adapter and the bar count
    // the same items.
    override fun setBottomNavigationItems(items: List<BottomNavigationItem>) {
        bottom_navigation.removeAllItems()
        bottom_navigation.refresh()
        bottomNavigationItems = items
        bottom_navigation.addItems(items)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, whether or not the tabs are rebuilt.
        syncWorkerManager.startSync(FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type)
        val newAppSuffix = VelratoAppBase.prefs.clubId
        // Rebuild the tabs only when the value differs from the one the tabs were built for
        if (presenter.lastSyncTime != newAppSuffix) {
            val navItems = presenter.homeScreenTabsInteractor.getBottomNavigationItems()
            presenter.navItems = navItems
            // Items reach the bar and the stored list before reloadTabs builds the new adapter, so
            // that adapter counts the new items.
            presenter.view.setBottomNavigationItems(navItems)
            presenter.view.reloadTabs()
            // For example, with lastSyncTime -1 and clubId 7 the tabs are rebuilt and the first
            // tab is shown, and lastSyncTime becomes 7; a later resume with clubId 7 skips the
            // rebuild.
            if (presenter.lastSyncTime < 0) {
                presenter.view.showFirstTab()
            } else {
                presenter.view.showLastTab()
            }
            presenter.lastSyncTime = newAppSuffix
        }
        // Called on every resume, after any rebuild.
        presenter.onViewResumed()
    }

    // Each removal is committed at once with commitNow, so the manager's list is empty before a
    // new adapter looks pages up in it.
    fun removeAllFragments() {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        }
    }

    fun setupViewPager() {
        homeAdapter = HomeAdapter(supportFragmentManager)
        pager.adapter = homeAdapter
        // Keeps up to PAGE_OFFSET pages on each side of the shown one, so with six or fewer tabs
        // every page stays created whichever tab is shown.
        pager.offscreenPageLimit = PAGE_OFFSET
        pager.setPagingEnabled(false)
    }

    // Returns true in every case, including when presenter is not yet injected and nothing else
    // runs.
    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        if (::presenter.isInitialized) {
            // Clamps the tap to the bar's last index; for example, position 4 with 3 items gives
            // 2.
            val limitedPosition = selectedItemPosition(bottom_navigation.itemsCount - 1, position)
            // Read before selectTab moves the bar, so it still holds the tab being left.
            val previousPosition = bottom_navigation.currentItem
            presenter.view.selectTab(limitedPosition)
            if (presenter.navItems.isNotEmpty()) {
                presenter.run {
                    // The tab that was active before this selection, clamped the same way.
                    val unselectPosition =
                        selectedItemPosition(presenter.navItems.size - 1, previousPosition)
                    // Both indexes are clamped to navItems, whose size can differ from the bar's
                    // item count.
                    val selectPosition = selectedItemPosition(
                        presenter.navItems.size - 1,
                        limitedPosition
                    )
                    val item = navItems[unselectPosition]
                    val selectedItem = navItems[selectPosition]
                    // A repeated tap on the same tab reloads that tab's view instead of switching.
                    if (wasSelected) {
                        item.navItemView?.onBottomNavItemReselected()
                    } else {
                        // The leaving item's view gets its own tabIndex and a hidden notice before
                        // the new item is selected.
                        item.navItemView?.onBottomNavPositionChanged(item.tabIndex)
                        item.navItemView?.onBottomNavItemHidden()
                        selectedItem.select()
                    }
                }
            }
        }
        return true
    }

    // Returns the smaller value, so positions past maxSize fall back to the last index.
    private fun selectedItemPosition(maxSize: Int, selectedPosition: Int): Int {
        return min(maxSize, selectedPosition)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results that carry data reach the library fragments; each library fragment among
        // the items gets the result, chosen by request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            for (bottomNavItem in bottomNavigationItems) {
                val fragment = bottomNavItem.fragment
                if (fragment is IxvoRioLibraryFragment) {
                    when (requestCode) {
                        TEMPLATES_ACTIVITY_REQUEST_CODE -> {
                            fragment.presenter.onActivityBrowserResult(Activity.RESULT_OK, data)
                        }
                        VOD_LIBRARY_ASSIGN_REQUEST_CODE -> {
                            // The number shown is the count of selected users in the returned
                            // Config.
                            val assignConfig = data.getSerializableExtra("extra_flow_data") as VideoWorkoutDetailActivity.Config
                            fragment.presenter.view.showPlurals(R.plurals.video_workout_assigned_successfully, assignConfig.selectedUsers.size)
                        }
                    }
                }
            }
        }

        // Checked whatever the resultCode, as long as a data Uri is present. The client list
        // fragment comes from the interactor, not from bottomNavigationItems.
        if (requestCode == CONTACT_PICKED_REQUEST_CODE && data?.data != null) {
            data.data?.let { passedUri ->
                val fragment = presenter.homeScreenTabsInteractor.getClientListNavItem()?.fragment as IxvoRioClientListFragment?
                fragment?.presenter?.onContactPicked(passedUri)
            }
        }
    }

    override fun selectTab(tabIndex: Int) {
        pager.setCurrentItem(tabIndex, false)
        // With false, AHBottomNavigation skips the tab-selected callback, so this does not
        // re-enter onTabSelected.
        bottom_navigation.setCurrentItem(tabIndex, false)
    }

    override fun refreshClientList() {
        if (bottomNavigationItems.isEmpty()) {
            return
        }
        // Assumes the first tab holds the client list; a cast to IxvoRioClientListFragment fails
        // if it does not.
        val fragment = bottomNavigationItems[0].fragment as IxvoRioClientListFragment?
        if (fragment != null) {
            fragment.refreshClients()
        }
    }

    // Every finish call goes through here. With the FAB menu open, the client list is refreshed
    // and the activity stays. On the first tab, the activity really finishes. Otherwise the bar
    // returns to tab 0.
    override fun finish() {
        when {
            presenter.view.isFabMenuOpen() -> {
                presenter.view.refreshClientList()
            }
            presenter.view.isFirstTabSelected() -> {
                presenter.view.finishActivity()
            }
            else -> {
                presenter.view.selectClientsTab()
            }
        }
    }

    override fun finishActivity() {
        // The only path to the real finish, since the override above never calls super.
        super.finish()
    }

    override fun selectClientsTab() {
        // With true, the callback fires, so onTabSelected runs its hide and select notifications.
        bottom_navigation.setCurrentItem(0, true)
    }

    override fun isFirstTabSelected(): Boolean {
        return bottom_navigation.currentItem == 0
    }

    override fun isFabMenuOpen(): Boolean {
        if (bottomNavigationItems.isEmpty()) {
            return false
        }
        // Only the first item's fragment is checked.
        val fragment = bottomNavigationItems[0].fragment as IxvoRioClientListFragment?
        if (fragment != null) {
            val fabMenu = fragment.view?.findViewById<BrandAwareFabMenu>(R.id.fab_collapsed)!!
            // Counts as open only when the menu is both visible and open.
            if (fabMenu.visibility == View.VISIBLE && fabMenu.isOpen) {
                return true
            }
        }
        return false
    }

    override fun showLastTab() {
        // For example, with 4 items this is index 3.
        val lastTabIndex = bottom_navigation.itemsCount - 1
        pager.setCurrentItem(lastTabIndex, false)
        bottom_navigation.setCurrentItem(lastTabIndex, false)
    }

    override fun showFirstTab() {
        pager.setCurrentItem(0, false)
        bottom_navigation.setCurrentItem(0, false)
    }

    override fun reloadTabs() {
        // Removal comes first, so the new adapter's getItem cannot return fragments from before
        // the reload.
        removeAllFragments()
        setupViewPager()
    }

    inner class HomeAdapter(private val fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Saved pager state is ignored, so after recreation the pages come from getItem.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            // Don't call super.restoreState !!!
        }

        /**
         * Treats the index in fragmentManager.fragments as the pager position. After
         * removeAllFragments that list is empty, so the items' own fragments are used.
         */
        override fun getItem(position: Int): Fragment {
            val fragments = fragmentManager.fragments
            // Reuse a fragment the fragment manager already holds for this position
            if (!fragments.isNullOrEmpty() && position < fragments.size) {
                val fragment: Fragment? = fragments[position]
                if (fragment != null) {
                    return fragment
                }
            }
            // For example, position 5 with 3 items gives index 2.
            val limitedPosition = selectedItemPosition(bottomNavigationItems.size - 1, position)
            return bottomNavigationItems[limitedPosition].fragment
        }

        override fun getCount(): Int = bottomNavigationItems.size
    }

    companion object {
        /**
         * Pages kept alive on each side of the shown page.
         */
        private const val PAGE_OFFSET = 5
        /**
         * Request codes matched in onActivityResult; results with other codes are ignored there.
         */
        private const val TEMPLATES_ACTIVITY_REQUEST_CODE = 31
        private const val VOD_LIBRARY_ASSIGN_REQUEST_CODE = 36
        private const val CONTACT_PICKED_REQUEST_CODE = 13
    }
}
