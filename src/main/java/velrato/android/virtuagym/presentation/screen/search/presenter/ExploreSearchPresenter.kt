/*
 * Drives an explore-search screen. Changed search text either runs a search or shows the stored
 * recent searches. Tapping a result saves it as a recent search, then opens a workout, class
 * schedule, challenge, activity or video screen chosen by its result type. Results coming back
 * from the activity browser or activity detail screens become diary-modified data, which opens the
 * diary and asks the view to refresh. Taps on items under the recent header are first checked
 * against the local repositories, because stored entries can point at content that has since been
 * removed.
 */
package velrato.android.virtuagym.presentation.screen.search.presenter

import android.content.Intent
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.await
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.android.virtuagym.presentation.screen.search.model.RecentSearchInteractor
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ExploreSearchPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Callbacks the screen implements; the presenter pushes search results, recent searches, the
     * upsell dialog and refresh requests into it.
     */
    interface View {
        val searchHint: String
        fun showTitle(title: String)
        fun showSearchResults(listItems: List<ListItem>)
        fun showRecentSearches(items: List<ListItem>)
        fun showRecentSearchesCleared(searchText: String?)
        fun showBecomePro(type: BecomeProController.BecomeProMessageType)
        fun refresh()
        fun showLoading()
    }

    /**
     * Must be assigned by the screen before any handler runs; reading a lateinit property before
     * it is set throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var challengeRequester: ChallengeRequester

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var recentSearchInteractor: RecentSearchInteractor

    @Inject
    lateinit var searchInteractor: ExploreSearchInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Holds the last text given to onSearchTextChanged; loadRecentSearches passes it to the view
     * when there are no recent items, so the empty state knows the current query.
     */
    var searchText: String? = null
    private val subscriptions = CompositeSubscription()

    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var activityBrowserResultSimpleHelper: velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper

    /**
     * Wraps a diary change in a data object and reuses onDiaryModified, so both result handlers
     * open the diary the same way; a browser result with three activity keys reports 3 affected
     * activities.
     */
    private fun notifyDiaryActivitiesModified(timestamp: Timestamp, affectedActivities: Int) {
        val data = DiaryModifiedActivitiesData(timestamp, 8, affectedActivities)

        onDiaryModified(data)
    }

    /**
     * With null data, openDiary gets a null timestamp and null data, and the view still refreshes.
     */
    fun onDiaryModified(data: DiaryModifiedActivitiesData?) {
        navigator.openDiary(data?.timestamp, data)

        view.refresh()
    }

    /**
     * The helper checks whether the request code and intent are an activity browser result, with
     * today as the default date; a null result means nothing changed, so the diary stays closed.
     */
    fun onActivityBrowserResult(requestCode: Int, data: Intent?) = launch {
        val simpleResult = activityBrowserResultSimpleHelper.handleResult(requestCode, data, Timestamp.today)

        if (simpleResult != null) {
            notifyDiaryActivitiesModified(simpleResult.timestamp, simpleResult.activityKeys.size)
        }
    }

    /**
     * The save finishes inside the coroutine before the diary opens, so the diary can show the new
     * entry; exactly one activity is reported as affected.
     */
    fun onActivityDetailResult(resultData: ActivityEditableData, timestamp: Timestamp) = launch {
        editableDataSaveInteractor.save(resultData, timestamp, null)

        notifyDiaryActivitiesModified(timestamp, 1)
    }

    /**
     * Storage is cleared first, then the view is told with no search text, so the cleared state
     * carries no query.
     */
    fun onCleanRecentClicked() = launch {
        recentSearchInteractor.clearAllRecentSearches()
        view.showRecentSearchesCleared(null)
    }

    /**
     * The item is recorded as recent before any navigation, whatever its type, including types
     * that reach the else branch and open nothing.
     */
    fun onSearchResultItemClicked(item: ExploreSearchListResultItem) = launch {
        recentSearchInteractor.addOrUpdate(item)
        when (item.resultType) {
            ExploreSearchListResultItem.ResultType.WORKOUT -> goToWorkoutDetail(item)
            ExploreSearchListResultItem.ResultType.CLASS -> {
                val scheduleFilterModel = ScheduleFilterModel()
                // Filters the schedule to the single activity definition of the tapped class.
                scheduleFilterModel.setActivityDefinitionIds(listOf(item.itemId!!))

                navigator.openScheduleForDate(scheduleFilterModel)
            }
            ExploreSearchListResultItem.ResultType.CHALLENGE -> goToChallengeDetail(item)
            ExploreSearchListResultItem.ResultType.ACTIVITY -> goToActivityDetail(item)
            ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_VOD -> goToVideoWorkoutDetail(item, VideoWorkoutContentType.VOD_VIDEO)
            ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_CLUB -> goToVideoWorkoutDetail(item, VideoWorkoutContentType.CLUB_VIDEO)
            else -> {
                // ignore
            }
        }
    }

    /**
     * The pro check comes first, and a missing workoutId ends silently. Results outside the recent
     * header open directly; a recent entry is looked up by local id and opens only if it still
     * exists and is not deleted, so tapping stale history does nothing.
     */
    private suspend fun goToWorkoutDetail(item: ExploreSearchListResultItem) {
        // We want to trigger the becomePro dialog if the content is "isPro" and the user is not a pro
        if (item.isPro && !userDetails.isPro()) {
            view.showBecomePro(BecomeProController.BecomeProMessageType.WORKOUT_VIEW)
            return
        }

        val workoutId = item.workoutId
        if (workoutId == null) {
            return
        }

        if (item.headerType != ExploreSearchListHeaderItem.HeaderType.RECENT) {
            navigator.openWorkoutDetail(workoutId, Timestamp.today)
        } else {
            val elraLor: ElraLor? = elraLorRepository.findByLocalId(workoutId).await()
            elraLor?.let {
                if (!elraLor.isDeleted) {
                    navigator.openWorkoutDetail(workoutId, Timestamp.today)
                }
            }
        }
    }

    /**
     * Returns quietly when there is no itemId. Only recent entries are checked, and they open only
     * if the definition exists, is enabled and is not deleted.
     */
    private suspend fun goToActivityDetail(item: ExploreSearchListResultItem) {
        val activityDefinitionId = item.itemId ?: return

        var shouldOpen = true

        if ((item.headerType == ExploreSearchListHeaderItem.HeaderType.RECENT)) {
            val activityDefinition: ActivityDefinition? = activityDefinitionRepository.findById(activityDefinitionId).await()
            shouldOpen = (activityDefinition != null && activityDefinition.isEnabled && !activityDefinition.isDeleted)
        }

        if (shouldOpen) {
            // The activity starts today, with both its configuration and its name editable.
            val flowConfig = ActivityFlowConfig.Builder().apply {
                startTime(Timestamp.today)
                isConfigEditable = true
                isNameEditable = true
            }.build()

            navigator.openActivityDetail(activityDefinitionId, flowConfig)
        }
    }

    /**
     * Fetches the challenge for the active user and club before opening it; any thrown error,
     * including a failed request, is swallowed, so the tap simply does nothing.
     */
    private suspend fun goToChallengeDetail(item: ExploreSearchListResultItem) {
        val challengeId = item.itemId ?: return

        try {
            val challenge: Challenge = challengeRequester.getChallenge(
                challengeId,
                userDetails.activeUserId,
                userDetails.clubId
            )
                .await()
            navigator.openChallengeDetail(challenge)
        } catch (e: Throwable) {
            // no op
        }
    }

    /**
     * Not suspending, because it only reads the item and navigates. The upsell message comes from
     * the content type.
     */
    private fun goToVideoWorkoutDetail(
        item: ExploreSearchListResultItem,
        contentType: VideoWorkoutContentType
    ) {
        // We want to trigger the becomePro dialog if the content is "isPro" and the user is not a pro
        if (item.isPro && !userDetails.isPro()) {
            view.showBecomePro(contentType.getProMessageType())
            return
        }

        val videoWorkoutId = item.itemId!!
        // Casting is enabled only for club videos: VIDEO_WORKOUT_CLUB gives true, while
        // VIDEO_WORKOUT_VOD gives false.
        val isClubVideo = contentType === VideoWorkoutContentType.CLUB_VIDEO
        navigator.openVideoWorkoutDetail(
            VideoWorkoutDetailActivity.Config(
                videoId = videoWorkoutId,
                contentType = contentType,
                isCastEnabled = isClubVideo,
                date = Timestamp.today
            )
        )
    }

    /**
     * Stores the text before branching so loadRecentSearches can read it; null or blank text such
     * as "  " shows recent searches instead of running a search.
     */
    fun onSearchTextChanged(text: String?) = launch {
        searchText = text

        if (!text.isNullOrBlank()) {
            view.showSearchResults(searchInteractor.search(text))
        } else {
            loadRecentSearches()
        }
    }

    /**
     * Runs in its own launched coroutine; with no stored items the view gets the cleared state
     * along with the current search text.
     */
    private fun loadRecentSearches() = launch {
        val items = recentSearchInteractor.getListItems()

        if (items.isNotEmpty()) {
            view.showRecentSearches(items = items)
        } else {
            view.showRecentSearchesCleared(searchText = searchText)
        }
    }
}
