/*
 * Drives the challenge overview screen. With no query it loads the joined challenges of the user
 * being acted as, or of the logged-in user, together with an unfiltered first search page. It
 * merges both, drops duplicate ids, and shows joined and other challenges under separate
 * sub-headers. A non-empty query switches to a search path that appends each fetched page to
 * challengeItems. view must be assigned before any load, and subscriptions holds in-flight
 * requests so a new search can cancel them.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.merge
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.api.challenge.request.JoinedChallengeForLoggedInUserRequestGet
import velrato.android.virtuagym.domain.api.challenge.request.JoinedChallengeForOtherUserRequestGet
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeSubHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeOverviewRetrieveInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import rx.Single
import rx.subscriptions.CompositeSubscription

class ChallengeOverviewPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun setQuery(query: String)
        fun getQuery(): String?
        fun clearItems()
        fun prepareContent()
        fun showLoader()
        fun showEmptyState()
        fun showList(items: List<ListItem>)
        fun showContent()
        fun hideLoader()
    }

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var retrieveInteractor: ChallengeOverviewRetrieveInteractor
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Search results gathered across pages; emptied only when a new non-empty query starts.
     */
    var challengeItems = mutableListOf<ChallengeItem>()
    /**
     * The list last handed to showList, rebuilt from scratch by every showItems call.
     */
    var items: MutableList<ListItem> = mutableListOf()

    /**
     * Last query passed to searchChallenges, with null stored as an empty string.
     */
    var query = ""
    var synced = false

    val subscriptions = CompositeSubscription()

    /**
     * Must be set before any load or search, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Without network no request is made and the empty state is shown directly.
     */
    fun loadChallenges() {
        if (networkDetector.isNetworkAvailable()) {
            view.showLoader()
            view.clearItems()
            val singles = ArrayList<Single<List<ChallengeItem>>>()
            val interactor = retrieveInteractor
            // Joined challenges of the other user being viewed, or of the logged-in user
            val joinedChallenges = if (interactor.userDetails.isActingAsOtherUser()) {
                val requester = interactor.challengeRequester
                val activeUserId = interactor.userDetails.activeUserId
                val clubId = interactor.userDetails.clubId
                requester.parseChallenges(requester.executeRequest(JoinedChallengeForOtherUserRequestGet(clubId, interactor.userDetails.selectedCoachClientMemberId)))
                        .flatMap { challenges -> interactor.toChallengeItems(challenges) }
                        .map { joinedItems ->
                            interactor.challenges = joinedItems.map { it.challenge }.toMutableList()
                            joinedItems
                        }
                        .applySchedulers()
            } else {
                val requester = interactor.challengeRequester
                val activeUserId = interactor.userDetails.activeUserId
                requester.parseChallenges(requester.executeRequest(JoinedChallengeForLoggedInUserRequestGet(interactor.userDetails.clubId)))
                        .flatMap { challenges -> interactor.toChallengeItems(challenges) }
                        .map { joinedItems ->
                            interactor.challenges = joinedItems.map { it.challenge }.toMutableList()
                            joinedItems
                        }
                        .applySchedulers()
            }
            singles.add(joinedChallenges)
            // An empty query and page 1 give the unfiltered first page shown next to the joined
            // challenges.
            singles.add(retrieveInteractor.searchChallenges("", 1))
            // Each merged single emits separately, so showItems runs once per source. Emissions
            // are collected so the list shows both groups, a challenge that both return only once,
            // and any error shows the empty state.
            val mergedItems = mutableListOf<ChallengeItem>()
            val subscription = singles.merge().subscribe({ loadedItems ->
                mergedItems.addAll(loadedItems.filter { item -> mergedItems.none { it.challenge.id == item.challenge.id } })
                showItems(mergedItems)
            }, { view.showEmptyState() })
            subscriptions.add(subscription)
        }else{
            view.showEmptyState()
        }
    }

    /**
     * A null or empty query falls back to the default load; otherwise it runs a search and writes
     * the query back to the view.
     */
    fun submitQuery() {
        when (view.getQuery().isNullOrEmpty()) {
            true -> loadChallenges()
            else -> view.getQuery()?.let {
                searchChallenges(it)
                view.setQuery(it)
            }
        }
    }

    /**
     * For 3 joined and 2 other items the list is the joined header (showing 3), the 3 joined
     * items, the other header, then the 2 others. Without joined items the others appear with no
     * headers, and without others the second header is left out.
     */
    fun showItems(items: List<ChallengeItem>) {
        this.items = mutableListOf()
        val (joined, other) = items.partition { it.challenge.isJoined }
        if (joined.isNotEmpty()) {
            // The headers use distinct ids 0 and 1 so the two rows stay apart.
            this.items.add(ChallengeSubHeaderItem(0, resourceRetriever.getString(R.string.joined_amount_x, joined.size)))
            this.items.addAll(joined)
            if (other.isNotEmpty()) {
                this.items.add(ChallengeSubHeaderItem(1, resourceRetriever.getString(R.string.other)))
            }
        }
        this.items.addAll(other)
        view.prepareContent()
        view.hideLoader()
        view.showList(this.items)
        // showList still gets an empty list first; the empty state is then chosen from the input
        // items.
        when (items.isEmpty()) {
            true -> view.showEmptyState()
            else -> view.showContent()
        }
    }

    fun searchChallenges(query: String?) {
        // CompositeSubscription.clear unsubscribes pending loads, so a late response from an
        // earlier query cannot overwrite these results.
        subscriptions.clear()
        this.query = query ?: ""
        when (this.query.isNotEmpty()) {
            true -> {
                challengeItems.clear()
                view.clearItems()
                fetchSearchResults(this.query, 1)
            }
            else -> loadChallenges()
        }
    }

    /**
     * Each page is appended to challengeItems and the whole accumulated list is shown again.
     * Unlike loadChallenges, ids are not deduplicated here, and an error shows the empty state
     * even after earlier pages were displayed.
     */
    fun fetchSearchResults(query: String, page: Int) {
        val subscription = retrieveInteractor.searchChallenges(query, page).subscribe({ foundItems ->
            challengeItems.addAll(foundItems)
            showItems(challengeItems)
        }, { view.showEmptyState() })
        subscriptions.add(subscription)
    }
}
