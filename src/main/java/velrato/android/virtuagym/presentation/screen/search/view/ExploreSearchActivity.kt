/*
 * Wires the search bar, the result list and the results of screens opened from it to the
 * presenter. The presenter decides what to load and calls back showSearchResults,
 * showRecentSearches, showRecentSearchesCleared or showLoading. The list holds header and result
 * items in one adapter, told apart by view type. Taps on either reach this activity as listener
 * and go on to the presenter or the navigator. Results of screens opened from a result come back
 * through onActivityResult and are passed to the presenter by request code.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.android.virtuagym.presentation.screen.search.presenter.ExploreSearchPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Explore search: workouts, activities and challenges matching the typed text; with no text, the
 * recent searches. Pro results ask non-Pro users to become Pro.
 */
class ExploreSearchActivity : FitnessBaseActivity(), ExploreSearchPresenter.View,
    ExploreSearchResultItemViewHolder.Listener, ExploreSearchHeaderItemViewHolder.Listener {

    @Inject lateinit var presenter: ExploreSearchPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var becomeProController: BecomeProController

    /**
     * Created with the activity and reused for every result set; each show method hands it a full
     * new list.
     */
    private val adapter = ResultsAdapter()

    override val searchHint: String
        get() = getString(R.string.explore_search_hint)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_search)
        // Injection runs before presenter.view is set, and both happen before any search is
        // started.
        Injector.getActivityComponent(this).inject(this)
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        showTitle(getString(R.string.explore_search_title))

        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        val searchBar = findViewById<FixedSearchBar>(R.id.search_bar)
        searchBar.initialize()
        searchBar.setHint(R.string.explore_search_hint)
        searchBar.setListener(object : FixedSearchBar.Listener {
            override fun onQueryChanged(query: String?) {
                // Every change of the text, including null, goes to the presenter unchanged.
                presenter.onSearchTextChanged(query)
            }
        })
        // The first load runs with no text.
        presenter.onSearchTextChanged(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        // Each screen opened from a result hands back what it changed: the presenter saves it and opens the diary there.
        when (requestCode) {
            // The detail screen hands back the edited activity, which goes along with its day, or
            // today when it has none.
            Navigator.REQUEST_CODE_ACTIVITY_DETAIL -> (data?.getSerializableExtra("extra_editable_data") as? ActivityEditableData)
                ?.let { presenter.onActivityDetailResult(it, it.activity.day ?: Timestamp.today) }
            // When the extra is missing, null is passed on.
            22 -> presenter.onDiaryModified(data?.getSerializableExtra("extra_diary_modified_data") as? DiaryModifiedActivitiesData)
            else -> presenter.onActivityBrowserResult(requestCode, data)
        }
    }

    /**
     * Only the action bar title changes.
     */
    override fun showTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun showSearchResults(listItems: List<ListItem>) {
        // An empty result list turns into the no-results message rather than a blank screen.
        findViewById<View>(R.id.loader).setGone()
        adapter.setItems(listItems)
        if (listItems.isEmpty()) showEmptyText(getString(R.string.explore_search_no_results)) else findViewById<View>(R.id.empty_text).setGone()
    }

    override fun showRecentSearches(items: List<ListItem>) {
        findViewById<View>(R.id.loader).setGone()
        findViewById<View>(R.id.empty_text).setGone()
        // Unlike search results, an empty list here shows no message.
        adapter.setItems(items)
    }

    override fun showRecentSearchesCleared(searchText: String?) {
        findViewById<View>(R.id.loader).setGone()
        adapter.setItems(emptyList())
        // After clearing, the list empties and the empty-search hint takes its place.
        showEmptyText(getString(R.string.explore_search_empty))
    }

    override fun showBecomePro(type: BecomeProController.BecomeProMessageType) {
        becomeProController.show(type, object : BecomeProController.Listener {
            override fun onBecomeProClicked(messageType: BecomeProController.BecomeProMessageType) {
                // The Pro button opens the Pro features screen with the message type's
                // translation.
                presenter.navigator.openProFeatures(messageType.translation)
            }
        })
    }

    override fun refresh() {
        // Runs the current text again, so the list matches the latest data.
        presenter.onSearchTextChanged(presenter.searchText)
    }

    override fun showLoading() {
        findViewById<View>(R.id.loader).setVisible()
    }

    override fun onResultClicked(item: ExploreSearchListResultItem) {
        presenter.onSearchResultItemClicked(item)
    }

    override fun onShowAllClicked(type: ExploreSearchListHeaderItem.HeaderType) {
        // Each full list opens with the text typed so far.
        val query = presenter.searchText
        when (type) {
            // On the RECENT header, the same action clears the recent searches instead of showing
            // more.
            ExploreSearchListHeaderItem.HeaderType.RECENT -> presenter.onCleanRecentClicked()
            // Workouts and activities open on today, and the activity browser also allows creating
            // new activities.
            ExploreSearchListHeaderItem.HeaderType.WORKOUTS -> presenter.navigator.openWorkoutOverview(Timestamp.today, query)
            ExploreSearchListHeaderItem.HeaderType.ACTIVITIES -> presenter.navigator.openActivityBrowser(
                ActivityFlowConfig.Builder().setSelectedDay(Timestamp.today).setActivityCreationAllowed(true).build(), query
            )
            ExploreSearchListHeaderItem.HeaderType.CHALLENGES -> presenter.navigator.openChallengeOverview(query)
        }
    }

    /**
     * Shared by the no-results case and the cleared case; it sets the text and makes the view
     * visible.
     */
    private fun showEmptyText(text: String) {
        findViewById<TextView>(R.id.empty_text).apply {
            this.text = text
            setVisible()
        }
    }

    private inner class ResultsAdapter : MultiViewTypeAdapter() {
        /**
         * There is one delegate per view type: 1 for headers and 2 for results. The casts below
         * hold only because the adapter picks the delegate by each item's view type.
         */
        override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>().apply {
            put(ExploreSearchListHeaderItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
                // Header holders report show-all taps to this activity.
                override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ExploreSearchHeaderItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_holder_explore_search_header, parent, false),
                    this@ExploreSearchActivity
                )

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                    (holder as ExploreSearchHeaderItemViewHolder).bind(item as ExploreSearchListHeaderItem)
                }
            })
            put(ExploreSearchListResultItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
                // Result holders load images with the injected loader and report taps to this
                // activity.
                override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ExploreSearchResultItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_holder_explore_search_result, parent, false),
                    imageLoader,
                    this@ExploreSearchActivity
                )

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                    (holder as ExploreSearchResultItemViewHolder).bind(item as ExploreSearchListResultItem)
                }
            })
        }
    }
}
