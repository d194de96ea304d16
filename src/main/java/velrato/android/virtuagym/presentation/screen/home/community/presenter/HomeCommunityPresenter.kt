/*
 * Drives the community home screen by building one shared items list from the user's joined groups
 * and a paged social stream, then pushing that list to the view. reload rebuilds the list from
 * scratch: it fetches groups and stream page 1 at the same time, and the list becomes a groups
 * header, a compose item, then the stream entries. onLoadNextPage appends later pages to the same
 * list, while reloadGroups only swaps the groups inside the existing header. The view field is
 * lateinit and read throughout, so it must be assigned before onViewReady or any load runs.
 * startJoinedGroupsSync runs a background sync and refreshes the groups when it succeeds.
 */
package velrato.android.virtuagym.presentation.screen.home.community.presenter

import app.rx.dispatch.CallbackDispatcher
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.handleSyncResult
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus
import velrato.android.virtuagym.presentation.screen.home.community.model.HomeCommunityRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.model.CommunityStreamComposeItem
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.CommunityGroupsItem
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardItemRepository
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class HomeCommunityPresenter @Inject constructor() : ScreenPresenter() {

    lateinit var view: HomeCommunityView

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var bus: HomeCommunityBus

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    var isInitialized: Boolean = false

    @Inject
    lateinit var groupCardItemRepository: GroupCardItemRepository

    val subscriptions = CompositeSubscription()

    @Inject
    internal lateinit var retrieveInteractor: HomeCommunityRetrieveInteractor
    /**
     * Shared list that reload, onLoadNextPage and reloadGroups all act on; after reload, index 0
     * holds the groups item and index 1 the compose item.
     */
    var items: MutableList<ListItem> = mutableListOf()
    /**
     * Every stream fetch and the compose item use this value, so reloading and paging stay on the
     * same content type.
     */
    var contentType: SocialUpdateRequester.ContentType = SocialUpdateRequester.ContentType.ALL

    override fun onViewReady() {
        view.hideProgress()

        val callback = CallbackDispatcher(this)
        // The subscription is kept in subscriptions so it can be released together with any others
        // added later.
        subscriptions.add(bus.observe(
            HomeCommunityBus.sStreamContentTypeChangedObservable,
            callback
        ))

        trackScreenView()

        // Groups are refreshed only while the screen is visible.
        if (view.isViewVisible) {
            reloadGroups()
        }
    }

    fun reload() {
        scope().launch {
            try {
                view.showProgress()

                // Both fetches start before either is awaited, so groups and stream page 1 load in
                // parallel.
                val joinedGroupsDeferred = async {
                    groupCardItemRepository.findJoined()
                }

                val streamItemsDeferred = async {
                    retrieveInteractor.retrieve(contentType, 1)
                }

                val joinedGroups = joinedGroupsDeferred.await()

                // The list is replaced only once the groups arrive, and showContent runs before
                // the stream is awaited. The header therefore appears while the stream is still
                // loading, and page 1 then lands at index 2 onward.
                items = mutableListOf(
                    CommunityGroupsItem(joinedGroups),
                    CommunityStreamComposeItem(contentType)
                )
                view.showContent()

                val streamItems = streamItemsDeferred.await()
                onItemsLoaded(1, streamItems)
            } catch (e: Throwable) {
                handleError(e)
            }
        }
    }

    /**
     * Results for page are appended to the current list, so pages must be requested in order after
     * a reload.
     */
    fun onLoadNextPage(page: Int) {
        scope().launch {
            try {
                onItemsLoaded(page, retrieveInteractor.retrieve(contentType, page))
            } catch (e: Throwable) {
                handleError(e)
            }
        }
    }

    fun reloadGroups() {
        scope().launch {
            try {
                val groups = groupCardItemRepository.findJoined()
                // If the list is empty or does not start with a groups item, for example before
                // reload has filled it, the coroutine quietly stops without touching the view.
                val currentItem = items.getOrNull(0) as? CommunityGroupsItem ?: return@launch
                currentItem.groups = groups
                view.showItems(items)
            } catch (error: Throwable) {
                // Failures here are only logged, and no error is shown, unlike reload's
                // handleError path.
                Logger.logError(error)
            }
        }
    }

    override fun trackScreenView() {
        if (view.isViewVisible) {
            analyticsInteractor.trackScreen(AnalyticsScreen.HOME_COMMUNITY)
        }
    }

    fun startJoinedGroupsSync() {
        val futureSyncFinishState = syncWorkerManager.startSync(FitnessSyncWorkerType.JOINED_GROUPS_SYNC.type)

        futureSyncFinishState.handleSyncResult({
            reloadGroups()
        }, {
            view.hideProgress()
            // Only a no-network failure shows the error state; any other failure just hides the
            // progress.
            if (it.type() == SyncWorker.SyncFailure.Type.NO_NETWORK) {
                view.showError()
            }
        })
    }


    private fun handleError(error: Throwable) {
        Logger.logError(error)
        view.showError()
        view.hideProgress()
    }

    private fun onItemsLoaded(page: Int, items: List<ListItem>) {
        // An empty first page adds a no-content message after the two header items. An empty later
        // page adds nothing but still refreshes the view.
        if (page == 1 && items.isEmpty()) {
            this.items.add(
                StreamItemMessage(
                    R.string.social_group_messages_no_content,
                    R.drawable.ic_empty_community
                )
            )
        } else {
            this.items.addAll(items)
        }
        view.showItems(this.items)
        view.hideProgress()
    }

    /**
     * Implemented by the screen; isViewVisible gates both analytics and the group refresh.
     */
    interface HomeCommunityView {
        fun showError()
        fun showNextPage(page: Int)
        fun showItems(items: List<ListItem>)
        fun showProgress()
        fun hideProgress()
        val isViewVisible: Boolean
        fun showContent()
    }
}
