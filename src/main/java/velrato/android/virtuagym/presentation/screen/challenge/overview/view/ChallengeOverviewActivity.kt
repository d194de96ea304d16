/*
 * Hosts the challenge grid for its presenter. onCreate builds a two-column grid where sub-headers
 * span the full width and sends every search-bar change to presenter.searchChallenges. It then
 * starts either a plain load or a search for the prefilled query. The presenter drives the screen
 * through the View methods, choosing between the empty state and the list, and card taps open the
 * challenge detail through its navigator.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.DispatchRunnable
import app.home.refresh.CallbackDispatcher
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeGridAdapter
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeOverviewItemDecoration
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeSubHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.presenter.ChallengeOverviewPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The challenges: joined ones first, then the others, two to a row; the search bar searches all
 * challenges. A query passed in the intent is searched at once.
 */
class ChallengeOverviewActivity : FitnessBaseActivity(), ChallengeOverviewPresenter.View {

    @Inject lateinit var presenter: ChallengeOverviewPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var durationFormatter: DurationFormatter

    private lateinit var adapter: ChallengeGridAdapter

    /**
     * Looked up on every access rather than cached, so these are valid only after setContentView.
     */
    private val searchBar: FixedSearchBar get() = findViewById(R.id.search_bar)
    private val list: RecyclerView get() = findViewById(R.id.list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_overview)
        Injector.getActivityComponent(this).inject(this)
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.challenges)
        displayBackArrow(toolbar)

        // The adapter must exist before the span lookup below is queried, because the lookup asks
        // it for each position's view type.
        adapter = ChallengeGridAdapter(imageLoader, durationFormatter, SPAN_COUNT) { presenter.navigator.openChallengeDetail(it) }
        val layoutManager = GridLayoutManager(this, SPAN_COUNT)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A sub-header takes all SPAN_COUNT columns and a card takes one. For header, card,
            // card, card, header, card, the rows are: header; card card; card; header; card.
            override fun getSpanSize(position: Int): Int =
                if (adapter.getItemViewType(position) == ChallengeSubHeaderItem.VIEW_TYPE) SPAN_COUNT else 1
        }
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addItemDecoration(ChallengeOverviewItemDecoration())

        searchBar.initialize()
        searchBar.setHint(R.string.search_challenges)
        searchBar.setListener(object : FixedSearchBar.Listener {
            // The query may be null; the presenter receives it unchanged.
            override fun onQueryChanged(query: String?) {
                presenter.searchChallenges(query)
            }
        })
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))

        val prefilledQuery = intent.getStringExtra(EXTRA_PREFILLED_QUERY)
        // A null or empty extra loads every challenge. Otherwise the search runs from a runnable
        // posted to the search bar, so it starts after onCreate returns rather than during it.
        if (prefilledQuery.isNullOrEmpty()) {
            presenter.loadChallenges()
        } else {
            searchBar.post(DispatchRunnable(this, prefilledQuery))
        }
    }

    override fun onDestroy() {
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun setQuery(query: String) {
        searchBar.setText(query)
    }

    /**
     * Answers from the presenter's stored query, not from the search bar's text.
     */
    override fun getQuery(): String? = presenter.query

    override fun clearItems() {
        adapter.setItems(emptyList())
    }

    /**
     * Only hides the empty state; the list's visibility is left to showContent.
     */
    override fun prepareContent() {
        findViewById<View>(R.id.empty_state).setGone()
    }

    override fun showLoader() {
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
    }

    override fun hideLoader() {
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    /**
     * Also stops the refresh indicator, so reaching the empty state ends the pull-to-refresh
     * spinner without a separate hideLoader call.
     */
    override fun showEmptyState() {
        hideLoader()
        list.setGone()
        findViewById<View>(R.id.empty_state).setVisible()
    }

    override fun showList(items: List<ListItem>) {
        adapter.setItems(items)
    }

    /**
     * Undoes showEmptyState: the empty view goes and the list returns.
     */
    override fun showContent() {
        findViewById<View>(R.id.empty_state).setGone()
        list.setVisible()
    }

    companion object {
        private const val SPAN_COUNT = 2
        private const val EXTRA_PREFILLED_QUERY = "extra_prefilled_query"
    }
}
