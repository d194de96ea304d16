/*
 * Builds the member home screen from HomeScreenTabsInteractor's tabs: each tab's fragment becomes
 * a ViewPager page and an AHBottomNavigation item, and setCurrentTab keeps the two in step.
 * HomePresenter and HomeNavigationPresenter both get this activity as their view. Taps on a new
 * tab go to navigationPresenter.selectTab, reselects go to the tab's own hook, and results from
 * other screens go to HomePresenter. The expandable navigation button opens the main flows; back,
 * onPause2 and each choice collapse it. Deep links in the intent are handled only after the tabs
 * exist, both in onCreate and in onNewIntent.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.view

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import velrato.android.virtuagym.presentation.navigation.Navigator
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.listeners.WindowInsetsListener
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import kotlinx.coroutines.launch
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.logging.Logger
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomeNavigationPresenter
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomePresenter
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.onActivityBrowserResult
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.refreshProIab
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The member's main screen: a bottom navigation over the home, community, schedule and me tabs,
 * and the navigation button that opens the app's main flows. A deep link in the intent is handled
 * once the screen is up.
 */
class HomeActivity : FitnessBaseActivity(), HomePresenter.View, HomeNavigationPresenter.View,
    AHBottomNavigation.OnTabSelectedListener {

    /**
     * Filled by the activity component in onCreate; touching any of them before injection throws.
     */
    @Inject lateinit var presenter: HomePresenter
    @Inject lateinit var navigationPresenter: HomeNavigationPresenter
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var accentColor: AccentColor

    /**
     * At most one dialog exists at a time: showConnecting dismisses the old one first, and
     * dismissProgress sets the field to null.
     */
    private var progressDialog: ProgressDialog? = null

    private var previousTab = 0

    /**
     * Each getter calls findViewById on every read, so they work only after setContentView, and
     * each read costs a lookup.
     */
    private val bottomNavigation: AHBottomNavigation get() = findViewById(R.id.bottom_navigation)
    private val pager: ViewPager get() = findViewById(R.id.pager)
    private val fab: BrandAwareNavigationFab get() = findViewById(R.id.fab_button)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        Injector.getActivityComponent(this).inject(this)
        // Both views are assigned right after injection, before either presenter is otherwise
        // used.
        presenter.view = this
        presenter.subscribeToDeeplinks()
        navigationPresenter.view = this

        bottomNavigation.accentColor = accentColor.get()
        bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
        bottomNavigation.setDefaultBackgroundColor(Color.WHITE)
        // Taps on the bar come back to this activity through onTabSelected.
        bottomNavigation.setOnTabSelectedListener(this)

        // The interactor's list is lazy and built once, so every read gives the same fragment
        // instances that showCalendar and getCommunityFragment later search.
        setTabs(navigationPresenter.homeScreenTabsInteractor.tabs)

        fab.setOnApplyWindowInsetsListener(WindowInsetsListener(this))
        fab.init(findViewById<CoordinatorLayout>(R.id.root_layout), resources.getDimensionPixelSize(R.dimen.home_fab_offset))
        fab.setOnClickListener { if (fab.isExpanded) fab.collapse() else fab.expand() }

        // Falls back to the first tab when the extra is missing; setCurrentTab clamps an index
        // that is out of range.
        val startTab = intent.getIntExtra(EXTRA_START_TAB, 0)
        navigationPresenter.selectTab(startTab, false)

        // Handled last, once the tabs and the start tab are in place.
        intent.data?.let { deeplinkHandler.handleDeepLink(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads, such as getLastActivityTimestamp, see the new
        // extras.
        setIntent(intent)
        intent.data?.let { deeplinkHandler.handleDeepLink(it) }
    }

    override fun onResume() {
        super.onResume()
        presenter.showNavigationItems()
        navigationPresenter.setAmountOfUnreadNotifications()
        // Any throwable from refreshProIab is logged rather than propagated out of the coroutine.
        lifecycleScope.launch {
            try {
                presenter.refreshProIab()
            } catch (e: Throwable) {
                Logger.logException(e)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.onViewPaused()
    }

    override fun onDestroy() {
        // clear unsubscribes everything but leaves the composite usable; it runs before super.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5) presenter.qrScannerResultHandler.handleResult(resultCode, data)
        if (requestCode == Navigator.REQUEST_CODE_ACTIVITY_DETAIL) presenter.onActivityDetailResult(resultCode, data)
        // A workout added or planned from home returns the day it changed: the plan tab shows it.
        if (requestCode == 22 && resultCode == RESULT_OK) presenter.redirectToCalendar(data?.getSerializableExtra("extra_diary_modified_data") as? DiaryModifiedActivitiesData)
        // The checks above are separate ifs, so this runs for every result, matched or not;
        // onActivityBrowserResult gets the request code and checks it itself.
        lifecycleScope.launch {
            presenter.onActivityBrowserResult(requestCode, data)
        }
    }

    override fun onBackPressed() {
        // An open navigation button takes the first back press; only when it is closed does the
        // activity go back.
        if (fab.isExpanded) {
            fab.collapse()
        } else {
            super.onBackPressed()
        }
    }

    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        // A tap on the current tab calls that tab's reselect hook (the plan tab reloads its day)
        // and returns true. An out-of-range position or a tab without a nav view does nothing,
        // because of getOrNull and the null-checked call.
        if (wasSelected) {
            navigationPresenter.bottomNavigationItems.getOrNull(position)?.navItemView?.onBottomNavItemReselected()
            return true
        }
        // Any other tab change is left to the presenter, and its Boolean goes back to the bar as
        // the listener's answer.
        return navigationPresenter.selectTab(position, false)
    }

    // HomeNavigationPresenter.View

    override fun setTabs(tabs: List<BottomNavigationItem>) {
        // Stored first so that onTabSelected, showCalendar and getCommunityFragment search the
        // same list the pager shows.
        navigationPresenter.bottomNavigationItems = tabs
        // The bar is cleared before adding, so a second call replaces the items instead of
        // appending them.
        bottomNavigation.removeAllItems()
        bottomNavigation.addItems(tabs)
        // A limit equal to the tab count keeps every tab's page alive as the user switches; with
        // five tabs, all five stay loaded.
        pager.offscreenPageLimit = tabs.size
        // TabsAdapter uses BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible tab is
        // resumed, and a tab's onResume runs when it becomes current.
        pager.adapter = TabsAdapter(supportFragmentManager, tabs)
    }

    override fun setCurrentTab(index: Int) {
        // Clamps into the tab range. With 5 tabs, 7 becomes 4 and -1 becomes 0; with no tabs,
        // maxOf gives 0.
        val tabIndex = index.coerceIn(0, maxOf(0, navigationPresenter.bottomNavigationItems.size - 1))
        pager.setCurrentItem(tabIndex, false)
        // false means no animation on the pager and no listener callback on AHBottomNavigation, so
        // onTabSelected does not fire again.
        bottomNavigation.setCurrentItem(tabIndex, false)
    }

    override fun refreshTabs() {
        pager.adapter?.notifyDataSetChanged()
    }

    override fun hideToolbar() {
        supportActionBar?.hide()
    }

    override fun setPreviousTab(index: Int) {
        previousTab = pager.currentItem
    }

    override fun updateNotificationBadge(tabIndex: Int, amount: Int) {
        // An amount of 3 shows "3"; zero or less sets an empty string, which clears the badge.
        bottomNavigation.setNotification(if (amount > 0) amount.toString() else "", tabIndex)
    }

    // HomePresenter.View

    override fun showConnecting(message: String) {
        progressDialog?.dismiss()
        progressDialog = ProgressDialog.show(this, null, message, true)
    }

    override fun showError(message: String) {
        // An error closes any progress dialog first; showMessage leaves it open.
        dismissProgress()
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showConnected() {
        dismissProgress()
        Toast.makeText(this, R.string.connected, Toast.LENGTH_SHORT).show()
    }

    override fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showEmptyState() {
        // The empty state is shown by switching to the first tab.
        setCurrentTab(0)
    }

    override fun isReady(): Boolean = !isFinishing && presenter.isViewActive

    /**
     * Null when the intent has no date or the extra is not a Timestamp; createIntentForDate sets
     * it, and onNewIntent makes a newer intent's date the one read.
     */
    override fun getLastActivityTimestamp(): Timestamp? =
        (intent.getSerializableExtra(EXTRA_HOME_SCREEN_DATE) as? Timestamp)

    /**
     * Null when no tab holds a HomeCommunityFragment, which is the case when
     * HomeScreenTabsInteractor leaves out the community tab.
     */
    override fun getCommunityFragment(): HomeCommunityFragment? =
        navigationPresenter.bottomNavigationItems.map { it.fragment }.filterIsInstance<HomeCommunityFragment>().firstOrNull()

    override fun showNavigationFab(showableNavigationItems: MutableList<NavigationItem>) {
        // Choosing an item collapses the button before its flow opens; tapping the button itself
        // only collapses it.
        fab.setItems(showableNavigationItems, object : NavigationFabItemHolder.Listener {
            override fun onItemClicked(navigationItem: NavigationItem) {
                fab.collapse()
                openNavigationItem(navigationItem)
            }

            override fun onFabClicked() {
                fab.collapse()
            }
        })
    }

    /** Goes to the plan tab on the redirected day, or to the diary when there is no plan tab. */
    override fun showCalendar(data: CalendarWidget.RedirectData) {
        val tabs = navigationPresenter.bottomNavigationItems
        // indexOfFirst gives -1 when there is no plan tab; with the tabs home, plan, explore and
        // me it gives 1.
        val planTab = tabs.indexOfFirst { it.fragment is HomeMyPlanFragment }
        if (planTab >= 0) {
            // The tab is selected before the day is handed over; if the fragment's view does not
            // exist yet, the fragment keeps the day until it does.
            navigationPresenter.selectTab(planTab, false)
            (tabs[planTab].fragment as HomeMyPlanFragment).showCalendar(data)
        } else {
            // Without a plan tab, the diary opens on the redirected day instead.
            fitnessNavigator.openDiary(data.data.timestamp, data.data)
        }
    }

    override fun hideLoading() {
        dismissProgress()
    }

    override fun onPause2() {
        fab.collapse()
    }

    private fun openNavigationItem(item: NavigationItem) {
        // One timestamp serves every branch, so each flow opens on the same moment.
        val now = Timestamp.now()
        when (item) {
            NavigationItem.SCHEDULE -> fitnessNavigator.openScheduleForDate(startDate = now)
            NavigationItem.WORKOUTS -> fitnessNavigator.openWorkoutOverview(now, null)
            NavigationItem.ACTIVITIES -> fitnessNavigator.openActivityBrowser(
                ActivityFlowConfig.Builder().setSelectedDay(now).setMemberIsHost(true).setActivityCreationAllowed(true).build(),
                null
            )
            NavigationItem.PROGRESS -> fitnessNavigator.openProgressOverview()
            NavigationItem.QR_SCANNER -> fitnessNavigator.openQrCapture(now)
            NavigationItem.CHALLENGES -> fitnessNavigator.openChallengeOverview(null)
            // Opens the same browser as ACTIVITIES, but with heart rate texts and without allowing
            // activity creation.
            NavigationItem.HEART_RATE -> fitnessNavigator.openActivityBrowser(
                ActivityFlowConfig.Builder().setSelectedDay(now).setMemberIsHost(true).apply { useHeartRateTexts = true }.build(),
                null
            )
            else -> Logger.d("No flow for navigation item $item")
        }
    }

    private class TabsAdapter(fragmentManager: FragmentManager, private val tabs: List<BottomNavigationItem>) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Returns the tab's existing fragment rather than creating a new one, so the pager shows
         * exactly the objects that other code here casts and calls.
         */
        override fun getItem(position: Int): Fragment = tabs[position].fragment

        override fun getCount(): Int = tabs.size
    }

    companion object {
        private const val EXTRA_FROM_NOTIFICATION = "extra_from_notification"
        private const val EXTRA_HOME_SCREEN_DATE = "extra_home_screen_date"
        private const val EXTRA_FORCE_NAVIGATION = "extra_force_navigation"
        private const val EXTRA_START_TAB = "extra_start_tab"

        fun createIntent(context: Context, fromNotification: Boolean): Intent =
            Intent(context, HomeActivity::class.java).putExtra(EXTRA_FROM_NOTIFICATION, fromNotification)

        /** Opens home on its first tab, which shows the given day. */
        fun createIntentForDate(context: Context, homeScreenDate: Timestamp, forceNavigation: Boolean): Intent =
            createIntent(context, false)
                .putExtra(EXTRA_HOME_SCREEN_DATE, homeScreenDate)
                .putExtra(EXTRA_FORCE_NAVIGATION, forceNavigation)
                .putExtra(EXTRA_START_TAB, 0)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
