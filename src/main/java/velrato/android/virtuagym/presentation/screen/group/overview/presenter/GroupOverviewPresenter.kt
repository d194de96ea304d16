/*
 * Drives the group overview screen, which lists joined groups read from the local database and
 * other groups paged from the API, each under an optional sub-header. groupsByKey holds the four
 * sections in display order. loadOtherGroups and refreshJoinedGroupsFromRemote fill these
 * sections, and refreshSections rebuilds the sub-headers, chooses between list, empty state or
 * cleared content, and passes the whole map to the view. view must be set before any method that
 * touches it is called.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.observeSyncResult
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.subheader.SubHeaderItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemRepository
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class GroupOverviewPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject internal lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: GroupOverviewView

    /**
     * Becomes true after the first successful page and is never reset, not even by
     * reloadOtherGroups. refreshSections treats other groups on their own as content only once
     * this flag is true.
     */
    var hasOtherGroupsLoaded: Boolean = false

    @Inject lateinit var groupOverviewItemRepository: GroupOverviewItemRepository
    @Inject lateinit var groupOverviewBus: GroupOverviewBus
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var groupRequester: GroupRequester

    /**
     * linkedMapOf keeps insertion order, and reassigning a key keeps its position. The view
     * therefore always receives joined header, joined groups, other header and other groups, in
     * that order.
     */
    val groupsByKey = linkedMapOf(
            MapKey.SUB_HEADER_JOINED_GROUPS to listOf<ListItem>(),
            MapKey.JOINED_GROUPS to listOf(),
            MapKey.SUB_HEADER_OTHER_GROUPS to listOf(),
            MapKey.OTHER_GROUPS to listOf(),
    )

    private val subscriptions = CompositeSubscription()

    /**
     * toString returns the lowercase key string rather than the enum constant's name.
     */
    enum class MapKey(val key: String) {
        SUB_HEADER_JOINED_GROUPS("sub_header_joined_groups"),
        JOINED_GROUPS("joined_groups"),
        SUB_HEADER_OTHER_GROUPS("sub_header_other_groups"),
        OTHER_GROUPS("other_groups"),
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Pages are appended to OTHER_GROUPS, so that section must be emptied before page 1 is
     * requested again, as reloadOtherGroups does. On page 1, when joined groups exist, sections
     * are refreshed before the result is checked, so even an empty first page updates the screen.
     */
    fun loadOtherGroups(page: Int) {
        val sub = groupRequester.getGroups(null, page, view.getPageSize())
                .applySchedulers()
                .subscribeOnSuccess {
                    // The !! cannot fail, because all four keys are put into the map when it is
                    // created.
                    val hasJoinedGroups = groupsByKey[MapKey.JOINED_GROUPS]!!.isNotEmpty()
                    if (page == 1 && hasJoinedGroups) {
                        refreshSections()
                    }

                    if (!hasOtherGroupsLoaded) {
                        hasOtherGroupsLoaded = true
                    }
                    // If a page is empty and joined groups exist, nothing further happens here. If
                    // a page is empty and there are no joined groups, only the refresh indicator
                    // is hidden. For example, an empty page 3 with two joined groups leaves the
                    // screen unchanged.
                    if (!it.groups.isEmpty()) {
                        groupsByKey[MapKey.OTHER_GROUPS] = groupsByKey[MapKey.OTHER_GROUPS]!!.plus(it.groups)
                        refreshSections()
                    } else if (it.groups.isEmpty() && !hasJoinedGroups) {
                        view.hideRefresh()
                    }
                }
        subscriptions.add(sub)
    }

    /**
     * Triggers a joined-groups sync and, on success, reloads the joined section from the database
     * inside a coroutine. The showList and hideRefresh calls after launch do not wait for that
     * database read to finish.
     */
    fun refreshJoinedGroupsFromRemote() {
        syncWorkerManager
                .triggerLumpSyncIfOldApi(FitnessSyncWorkerType.JOINED_GROUPS_SYNC.type)
                .observeSyncResult(
                        {
                            scope().launch {
                                val joinedGroups = groupOverviewItemRepository.findJoined()
                                val oldSize = groupsByKey[MapKey.JOINED_GROUPS]!!.size
                                val newSize = joinedGroups.size
                                groupsByKey[MapKey.JOINED_GROUPS] = joinedGroups

                                // A change in the number of joined groups refetches the other
                                // groups from page 1. For example, going from 3 joined groups to 4
                                // clears and reloads OTHER_GROUPS, while keeping 3 leaves that
                                // section as it is.
                                val hasSizeChanged = (newSize != oldSize)
                                if (hasSizeChanged) {
                                    reloadOtherGroups()
                                }

                                refreshSections()
                            }

                            view.showList()
                            view.hideRefresh()
                        },
                        {
                            view.hideRefresh()

                            // Only a NO_NETWORK failure replaces the screen with the no-network
                            // empty state; any other failure type just stops the refresh
                            // indicator.
                            if (it.type == SyncWorker.SyncFailure.Type.NO_NETWORK) {
                                view.hideEmptyState()
                                view.showEmptyState(R.drawable.ic_no_network_connection, R.string.wifi_connection_error)
                            }
                        },
                )
    }

    /** The screen is gone: its page requests no longer call back. */
    fun onDestroy() {
        subscriptions.clear()
    }

    /**
     * Empties the other groups and shows the loader before requesting page 1, so that
     * loadOtherGroups appends to an empty list.
     */
    fun reloadOtherGroups() {
        groupsByKey[MapKey.OTHER_GROUPS] = arrayListOf()
        view.showLoader()
        loadOtherGroups(1)
    }

    /**
     * Both sub-headers are cleared first so that a section which has become empty keeps no stale
     * header. The "other" header appears only when joined groups also exist, so a list with only
     * other groups has no headers at all.
     */
    fun refreshSections() {
        groupsByKey[MapKey.SUB_HEADER_JOINED_GROUPS] = listOf()
        groupsByKey[MapKey.SUB_HEADER_OTHER_GROUPS] = listOf()

        val hasJoinedGroups = !groupsByKey[MapKey.JOINED_GROUPS].isNullOrEmpty()
        val hasOtherGroups = !(groupsByKey[MapKey.OTHER_GROUPS].isNullOrEmpty())
        if (hasJoinedGroups) {
            groupsByKey[MapKey.SUB_HEADER_JOINED_GROUPS] = listOf(
                    SubHeaderItem(1, R.string.joined),
            )

            if (hasOtherGroups) {
                groupsByKey[MapKey.SUB_HEADER_OTHER_GROUPS] = listOf(
                        SubHeaderItem(2, R.string.other),
                )
            }
        }

        // Joined groups alone count as content. Other groups count only after a page has loaded.
        // With nothing joined and no other groups loaded, the list is cleared instead.
        if (hasJoinedGroups || (hasOtherGroups && hasOtherGroupsLoaded)) {
            view.hideLoader()

            val hasItems = groupsByKey.values.any { v -> v.isNotEmpty() }
            when {
                hasItems -> {
                    view.showList()
                    view.showContent()
                }
                else -> {
                    view.hideEmptyState()
                    view.showEmptyState(R.drawable.ic_empty_community, R.string.social_group_not_found)
                }
            }
        } else {
            view.clearList()
            view.hideEmptyState()
            view.showContent()
        }

        // The full map is sent to the view in every case, including when every section is empty.
        view.showItems(groupsByKey)
    }

    /**
     * Throughout this presenter, hideEmptyState is called before each showEmptyState, so an empty
     * state is never shown on top of an earlier one.
     */
    interface GroupOverviewView {
        fun showList()

        fun showItems(groupsByKey: Map<MapKey, List<ListItem>>)

        fun clearList()

        fun showEmptyState(iconResId: Int, messageResId: Int)

        fun hideEmptyState()

        fun showContent()

        fun hideRefresh()

        fun hideLoader()

        fun showLoader()

        fun getPageSize(): Int
    }
}
