/*
 * Hosts the people and group search pages in tabs, sends each change of the search bar to the
 * pages through SocialSearchBus, and acts on group taps from SearchGroupsBus. Tab positions follow
 * the order of SocialSearchType, so an entry's ordinal is both its page index and the position the
 * selected-tab extra selects. While the screen is resumed, a tapped group either ends the screen
 * with the group as JSON or opens the group's detail, depending on how the screen was started.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import clicklistener.DispatchingClickListener
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsFragment
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersFragment
import velrato.android.virtuagym.presentation.screen.socialsearch.model.SocialSearchType
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Searches people and groups, one tab each; the search bar's text goes to both pages. Started for
 * a result, a picked group goes back to the caller (result 602) instead of being opened.
 */
class SocialSearchActivity : FitnessBaseActivity() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var searchGroupsBus: SearchGroupsBus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_search)
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.search)
        displayBackArrow(toolbar)

        // This flag goes into the arguments of the group page, which reads it back through
        // allowPublicGroups.
        val onlyGroupsAllowedToPost = intent.getBooleanExtra(EXTRA_SHOW_ONLY_GROUPS_ALLOWED_TO_POST, false)
        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = PagesAdapter(supportFragmentManager, onlyGroupsAllowedToPost)
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
        // A missing or wrongly typed extra falls back to USER, because the as? cast yields null
        // instead of throwing.
        val selectedTab = intent.getSerializableExtra(EXTRA_SELECTED_TAB) as? SocialSearchType ?: SocialSearchType.USER
        pager.currentItem = selectedTab.ordinal

        val searchBar = findViewById<SearchBar>(R.id.search_bar)
        searchBar.onQueryTextChangedListener = object : SearchBar.OnQueryTextChangedListener {
            override fun onQueryTextChanged(query: String?) {
                // A cleared search bar sends an empty string rather than null. The subject is a
                // PublishSubject, so a page that is not subscribed at that moment misses the
                // query.
                SocialSearchBus.sOnQueryChangedObservable.onNext(query ?: "")
            }
        }
        findViewById<android.view.View>(R.id.search_icon).setOnClickListener(DispatchingClickListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Example: when the screen was started for a result, a tap sets result code 602 with the
        // group's Gson JSON under EXTRA_SOCIAL_SEARCH_ITEM and then finishes. Otherwise the
        // group's detail opens by its id and the search screen stays.
        subscriptions.add(searchGroupsBus.subscribeToGroupClicked { group ->
            if (intent.getBooleanExtra(EXTRA_IS_STARTED_FOR_RESULT, false)) {
                setResult(RESULT_GROUP_PICKED, Intent().putExtra(EXTRA_SOCIAL_SEARCH_ITEM, Gson().toJson(group)))
                finish()
            } else {
                navigator.openGroupDetail(group.id)
            }
        })
    }

    /**
     * This behavior resumes only the visible page, which is what limits query updates to that
     * page.
     */
    private inner class PagesAdapter(fragmentManager: FragmentManager, private val onlyGroupsAllowedToPost: Boolean) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * getItem runs only when the fragment manager has no fragment for the position yet, so the
         * arguments given here are the ones the page keeps.
         */
        override fun getItem(position: Int): Fragment = when (SocialSearchType.values()[position]) {
            SocialSearchType.USER -> SearchUsersFragment.newInstance(false, false)
            SocialSearchType.GROUP -> SearchGroupsFragment.newInstance(onlyGroupsAllowedToPost)
        }

        /**
         * Two tabs, one for each SocialSearchType entry.
         */
        override fun getCount(): Int = SocialSearchType.values().size

        override fun getPageTitle(position: Int): CharSequence = when (SocialSearchType.values()[position]) {
            SocialSearchType.USER -> getString(R.string.social_search_people)
            SocialSearchType.GROUP -> getString(R.string.groups)
        }
    }

    companion object {
        private const val EXTRA_SELECTED_TAB = "extra_selected_tab"
        private const val EXTRA_IS_STARTED_FOR_RESULT = "extra_is_started_for_result"
        private const val EXTRA_SHOW_ONLY_GROUPS_ALLOWED_TO_POST = "extra_show_only_groups_allowed_to_post"
        private const val EXTRA_SOCIAL_SEARCH_ITEM = "extra_social_search_item"
        private const val RESULT_GROUP_PICKED = 602
    }
}
