/*
 * Loads a group's page for its View. loadGroup fetches the group, replaces the post list with page
 * 1 and shows the header plus the posts, while loadNextPage appends later pages. Both run in the
 * presenter's coroutine scope and share the fetched group and the accumulated posts. view must be
 * set before either call, because both read the group id from it and report results to it.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.presenter

import kotlinx.coroutines.launch
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.api.group.response.GroupDetailApiResponseParser
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.extensions.await
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailHeaderItem
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * One group's page: the group and its posts, newest first, page by page.
 */
class GroupDetailPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showItems(items: List<ListItem>)
        fun showLoader()
        fun hideLoader()
        fun showError()
        fun showLoginRequired()
        fun getGroupId(): Int
    }

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var groupMapper: GroupMapper
    /**
     * The getter is renamed on the JVM because getUserDetails() below would otherwise clash with
     * the property's generated getter.
     */
    @Inject @get:JvmName("getUserDetailsField") lateinit var userDetails: UserDetails

    lateinit var view: View

    /**
     * Null until the first successful loadGroup; showItems shows nothing while it is null.
     */
    var group: Group? = null

    /**
     * Holds the posts of all pages loaded so far, in load order.
     */
    private val posts = mutableListOf<ListItem>()

    fun getUserDetails(): UserDetails = userDetails

    fun loadGroup() {
        scope.launch {
            view.showLoader()
            try {
                val response = apiClient.execute(PathApiRequestGet("${GroupRequester.PATH}/${view.getGroupId()}")).await()
                group = GroupDetailApiResponseParser().parse(response, groupMapper)
                // Posts are cleared only after the group has parsed, so a failed group fetch keeps
                // the earlier posts.
                posts.clear()
                posts.addAll(loadPosts(1))
                showItems()
            } catch (e: Throwable) {
                // Any failure of the group request or the first-page request is logged and
                // reported once through showError.
                Logger.logException(e)
                view.showError()
            }
            // Reached both after success and after a caught failure, so the loader is hidden
            // either way.
            view.hideLoader()
        }
    }

    fun loadNextPage(page: Int) {
        scope.launch {
            try {
                posts.addAll(loadPosts(page))
                showItems()
            } catch (e: Throwable) {
                // A failed later page is only logged; the list keeps what it already shows.
                Logger.logException(e)
            }
        }
    }

    private fun showItems() {
        // Without a group no header can be built, so nothing is shown, for example when a next
        // page arrives before loadGroup has succeeded.
        val currentGroup = group ?: return
        val items = mutableListOf<ListItem>(GroupDetailHeaderItem(currentGroup))
        if (posts.isEmpty()) {
            // With no posts, the header is followed by a no-content message row instead.
            items.add(StreamItemMessage(R.string.social_group_messages_no_content, R.drawable.ic_empty_community))
        } else {
            items.addAll(posts)
        }
        view.showItems(items)
    }

    private suspend fun loadPosts(page: Int): List<ListItem> {
        // Requests the given page of the group's social updates, with at most PAGE_SIZE items per
        // page.
        val request = PathApiRequestGet(
            "social_update",
            mapOf("group_id" to view.getGroupId(), "page" to page, "limit" to PAGE_SIZE)
        )
        val array = apiClient.execute(request).await().getResultArray()
        // A missing "id" throws and fails the whole page; the other fields fall back to defaults.
        return (0 until array.length()).map { index ->
            val json = array.getJSONObject(index)
            // A message_id that is absent, 0 or below becomes null. The timestamp is read as
            // seconds, and the raw JSON is kept as a string.
            StreamItem(
                SocialUpdate(
                    id = json.getLong("id"),
                    authorId = json.optLong("user_id"),
                    messageId = json.optLong("message_id", 0).takeIf { it > 0 },
                    isMessage = json.optBoolean("is_message"),
                    isBlockable = json.optBoolean("is_blockable"),
                    json = json.toString(),
                    timestamp = Timestamp.fromSeconds(json.optLong("timestamp"))
                )
            )
        }
    }

    companion object {
        /**
         * GroupDetailActivity gives this same value to its pagination handler.
         */
        const val PAGE_SIZE = 20
    }
}
