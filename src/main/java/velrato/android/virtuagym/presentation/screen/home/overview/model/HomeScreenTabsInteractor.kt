package velrato.android.virtuagym.presentation.screen.home.overview.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The tabs of the member home screen, in order: the club's home, then the plan, the explore tab, the community
 * and the schedule when the club offers them (up to five tabs in all), and the user's own tab last (it carries the
 * notification badge).
 */
class HomeScreenTabsInteractor @Inject constructor() {

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /** Built on first use; every read after that gives the same fragments. */
    val tabs: List<BottomNavigationItem> by lazy { buildTabs() }

    private fun buildTabs(): List<BottomNavigationItem> {
        val tabs = mutableListOf<BottomNavigationItem>()
        fun add(titleRes: Int, icon: Int, fragment: androidx.fragment.app.Fragment) {
            // The bottom bar holds five tabs at most, the user's own one always among them.
            if (tabs.size < MAX_TABS - 1 || fragment is HomeMeFragment) {
                tabs.add(BottomNavigationItem(resourceRetriever.getString(titleRes), icon, fragment, tabs.size))
            }
        }
        add(R.string.home, R.drawable.ic_activities_icon, CustomHomeScreenFragment())
        if (clubFeatures.isActivityCalendarEnabled) {
            add(R.string.my_plan, R.drawable.ic_workouts_icon, HomeMyPlanFragment())
        }
        add(R.string.home_explore_tab, R.drawable.ic_globe, HomeExploreFragment())
        if (clubFeatures.isCommunityEnabled) {
            add(R.string.community, R.drawable.ic_chat, HomeCommunityFragment())
        }
        if (clubFeatures.isScheduleEnabled) {
            add(R.string.schedule, R.drawable.ic_classes_icon, ClubWebSchedule())
        }
        add(R.string.me, R.drawable.ic_gender_neutral, HomeMeFragment())
        return tabs
    }

    companion object {
        private const val MAX_TABS = 5
    }
}
