/*
 * Drives the profile screen. startInitialLoad and reload both run refresh, which fetches the
 * profile and, in parallel, a page of messages; each answer updates itemMap, and showItems
 * flattens its sections into the list in MapKey order. onProfileRetrieved keeps the result so
 * revertChanges can show it again, and sets the header, FAB, report menu and block state from it.
 * Header taps and likes go out through UserProfileAction or the API, and every subscription is
 * collected in compositeSubscription.
 */
package velrato.android.virtuagym.presentation.screen.profile.presenter

import app.profile.UserProfileAction
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.request.PathApiRequestPut
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileMessageItem
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileStatsItem
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import org.json.JSONObject
import javax.inject.Inject

/**
 * A user's profile: the header (picture, name, follow), the activity totals and, page by page,
 * the messages on the profile. The own profile can change its picture; another user's can be
 * liked, reported and blocked.
 */
class UserProfilePresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Section keys; their declaration order is the order the sections appear in the list.
     */
    enum class MapKey { HEADER, STATS, MESSAGES }

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var retrieveInteractor: UserProfileRetrieveInteractor

    @Inject
    lateinit var userProfileImageInteractor: UserProfileImageInteractor

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var reportPresenter: ReportPresenter

    @Inject
    lateinit var blockUserInteractor: BlockUserInteractor

    @Inject
    lateinit var rxBus: UserProfileBus

    @Inject
    lateinit var apiClient: ApiClient

    lateinit var view: View

    /**
     * Set only by onProfileRetrieved; check hasUserProfile before reading it.
     */
    lateinit var userProfile: UserProfile

    /** The sections in screen order; the screen puts an empty list under each key first. */
    val itemMap = LinkedHashMap<MapKey, MutableList<ListItem>>()

    val compositeSubscription = CompositeSubscription()

    private var lastResult: UserProfileRetrieveInteractor.Result? = null

    fun hasUserProfile(): Boolean = this::userProfile.isInitialized

    fun isCurrentUser(userId: Int): Boolean = userId == userDetails.userId

    /**
     * The list and buttons are set up before the first load, since its answers go straight into
     * setItems.
     */
    fun startInitialLoad() {
        view.setupRecyclerView()
        view.setupButtonLayout()
        refresh(FIRST_PAGE)
    }

    fun onResume() {
        if (hasUserProfile()) {
            // Only runs once a profile has arrived, since showBlockState reads userProfile.
            showBlockState()
        }
    }

    fun reload() {
        // Pagination is reset first, so the view's pagination starts over together with page 1
        // here.
        view.resetPagination()
        refresh(FIRST_PAGE)
    }

    /** Loads the profile again and the messages from [page] on. */
    fun refresh(page: Int) {
        // The profile and the messages are requested independently; either can arrive first, and
        // each redraws the list when it does.
        compositeSubscription.add(
            retrieveInteractor.retrieve(view.getUserId())
                .applyDefaultSchedulers()
                .subscribe(UserProfileAction(this, 4)) { UserProfileAction(this, 3).call(it) }
        )
        loadNextPage(page)
    }

    fun onProfileRetrieved(result: UserProfileRetrieveInteractor.Result) {
        lastResult = result
        userProfile = result.userProfile
        view.setName(result.userProfile.fullName ?: "")
        view.setHeaderImage(result.userProfile.cover ?: "")
        // Header and stats are replaced by new one-item lists each time, so a repeated answer
        // never doubles them.
        itemMap[MapKey.HEADER] = mutableListOf(UserProfileHeaderItem(result.userProfile, result.isCurrentUser))
        itemMap[MapKey.STATS] = mutableListOf(UserProfileStatsItem(result.userProfile))
        // The FAB shows only on the user's own profile, and the report menu only on another
        // user's.
        if (result.isCurrentUser) view.showFab() else view.hideFab()
        if (!result.isCurrentUser) view.showReportMenu()
        showBlockState()
        showItems()
    }

    /** A change that the API refused is undone by showing the last profile it gave again. */
    fun revertChanges() {
        // Does nothing before the first profile has arrived.
        lastResult?.let { onProfileRetrieved(it) }
    }

    /** The messages on the profile; page 1 replaces what is shown. */
    fun loadNextPage(page: Int) {
        // Asks for PAGE_SIZE messages addressed to this profile's user, one page at a time.
        compositeSubscription.add(
            apiClient.execute(PathApiRequestGet("message", mapOf("to_user_id" to view.getUserId(), "page" to page, "limit" to PAGE_SIZE)))
                .map { response ->
                    val array = response.getResultArray()
                    (0 until array.length()).map { UserProfileMessageItem.from(array.getJSONObject(it)) }
                }
                .applyDefaultSchedulers()
                .subscribe({ messages ->
                    val shown = if (page <= FIRST_PAGE) mutableListOf() else itemMap[MapKey.MESSAGES] ?: mutableListOf()
                    // Page 1 or lower starts from a new list, and a later page appends to the
                    // messages shown. For example, 10 shown plus 10 from page 2 gives 20, while
                    // page 1 again gives only its own 10. A failed request is only logged and
                    // leaves the list unchanged.
                    shown.addAll(messages)
                    itemMap[MapKey.MESSAGES] = shown
                    showItems()
                }, { Logger.logException(it) })
        )
    }

    fun onProfileImageClicked(headerItem: UserProfileHeaderItem) {
        UserProfileAction(this, 0).call(headerItem)
    }

    /** The like is sent at once; a refused like puts the profile back. */
    fun onProfileLiked(headerItem: UserProfileHeaderItem) {
        compositeSubscription.add(
            apiClient.execute(PathApiRequestPut("user/${headerItem.userProfile.userId}/like", JSONObject()))
                .map { it.isSuccessful() }
                .applyDefaultSchedulers()
                .subscribe(UserProfileAction(this, 2)) { UserProfileAction(this, 3).call(it) }
        )
    }

    fun onProfileImageUploaded() {
        UserProfileAction(this, 1).call(null)
    }

    fun onProfileImageUploadFailed() {
        view.showUploadError()
    }

    private fun showBlockState() {
        // Nothing is shown for the user's own profile or for one that cannot be blocked.
        if (isCurrentUser(userProfile.userId) || !userProfile.canBeBlocked) return
        // Otherwise the view shows the state the block interactor reports for this user.
        if (blockUserInteractor.isUserBlocked(userProfile.userId)) view.setUserBlocked() else view.setUserUnblocked()
    }

    private fun showItems() {
        // Walking MapKey.values() keeps the order fixed whatever order the keys were put into the
        // map; a missing section adds nothing.
        view.setItems(MapKey.values().flatMap { itemMap[it] ?: emptyList<ListItem>() })
    }

    interface View {
        fun getUserId(): Int
        fun getHeaderDimensionRatio(): DimensionRatio
        fun setName(userDisplayname: String)
        fun setHeaderImage(imageId: String)
        fun setupButtonLayout()
        fun setUserBlocked()
        fun setUserUnblocked()
        fun setItems(sections: List<ListItem>)
        fun showImagePickDialog()
        fun showReportMenu()
        fun showUploadError()
        fun showErrorMessage()
        fun openImagePicker()
        fun closeImagePicker()
        fun setupRecyclerView()
        fun resetPagination()
        fun hideFab()
        fun showFab()
    }

    companion object {
        /**
         * Page numbering starts at 1.
         */
        const val FIRST_PAGE = 1
        const val PAGE_SIZE = 10
    }
}
