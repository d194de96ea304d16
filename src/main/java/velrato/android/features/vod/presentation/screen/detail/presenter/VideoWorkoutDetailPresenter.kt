/*
 * Drives the video workout detail screen from the config that the view holds. loadData fills in
 * the details from the stored catalogue for on-demand videos, sets the pro label and picks the
 * action button from the linked diary activity. markAsDone updates that activity and refreshes the
 * button. Planning needs a date and, for a coach, selected clients; the date picker and the user
 * selection each store their part in the shared config, so a plan happens once both parts are
 * there. plan inserts one new activity per user, then confirms and finishes.
 */
package velrato.android.features.vod.presentation.screen.detail.presenter

import androidx.annotation.StringRes
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.await
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.vod.domain.db.VideoOnDemandRepository
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Shows one video's details and what the user can do with it. A video followed from the diary
 * comes with its activity: it can be marked as done, and once done planned again on another day,
 * for the user or, for a coach, for the selected clients.
 */
class VideoWorkoutDetailPresenter @Inject constructor() : ScreenPresenter() {

    companion object {
        const val VOD_VIDEO_DATA_TYPE = "vod_video"
        const val CLUB_VIDEO_DATA_TYPE = "club_video"
    }

    @Inject
    lateinit var videoOnDemandRepository: VideoOnDemandRepository

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityFactory: ActivityFactory

    lateinit var view: View

    fun loadData() {
        presenterScope.launch {
            val config = view.getConfig()
            if (config.contentType == VideoWorkoutContentType.VOD_VIDEO) {
                // A video missing from the table leaves the details unset, but the label, button
                // and loader below still update.
                videoOnDemandRepository.getVideo(config.videoId)?.let { video ->
                    view.setVideoTitle(video.Name)
                    view.setSubtitle(resourceRetriever.getString(R.string.video_workout_subtitle, video.Duration, video.Difficulty.Name))
                    // The cover comes first, then the thumbnail, and otherwise an empty address.
                    view.loadThumbnail(video.Images.Cover ?: video.Images.Thumbnail ?: "")
                    // Only the first category and the first instructor are shown.
                    video.Category.firstOrNull()?.let {
                        view.showCategoryIcon()
                        view.setCategoryText(it.Name)
                    }
                    if (video.Equipment.isNotEmpty()) {
                        // joinToString separates names with a comma and a space, so Mat and Bands
                        // show as "Mat, Bands".
                        view.setEquipmentText(video.Equipment.joinToString { it.Name })
                    }
                    video.Instructors.firstOrNull()?.let {
                        view.showInstructorIcon()
                        // A null or empty FullName falls back to FirstName.
                        view.showInstructorName(it.FullName?.takeIf { name -> name.isNotEmpty() } ?: it.FirstName)
                    }
                    // With zero calories, neither the calories icon nor its text is set.
                    if (video.Calories > 0) {
                        view.showCaloriesIcon()
                        view.setCalorieText(resourceRetriever.getString(R.string.video_workout_calories, video.Calories))
                    }
                    view.setDescription(video.Description.orEmpty())
                }
                // Catalogue videos never show the pro label, whether or not the video was found.
                view.hideProLabel()
            } else {
                // Other content has no catalogue entry, so an empty thumbnail address is passed,
                // and only users who are not pro see the label.
                view.loadThumbnail("")
                if (!userDetails.isPro()) view.showProLabel() else view.hideProLabel()
            }
            // The coach bar appears here only when clients were already selected in the config;
            // otherwise onUsersSelected shows it later.
            if (userDetails.hasCoachingFeatures() && config.selectedUsers.isNotEmpty()) {
                view.showCoachBottomBar()
            }
            view.updateActionButton(actionButtonState())
            view.hideLoader()
        }
    }

    fun onResume() {
        // A cast session may have started or ended while the screen was away.
        view.refreshOptionsMenu()
        view.updatePauseOverlay()
    }

    private suspend fun actionButtonState(): VideoWorkoutDetailActivity.ActionButtonState {
        // No linked activity id, or an id with no stored activity, means no button. Otherwise an
        // activity that is not done gives mark as done, and a done one gives planning, as coach or
        // as user depending on coaching features.
        val activityId = view.getConfig().activityId
            ?: return VideoWorkoutDetailActivity.ActionButtonState.NO_BUTTON
        val activity = activityRepository.findByLocalIdAsync(activityId)
            ?: return VideoWorkoutDetailActivity.ActionButtonState.NO_BUTTON
        return when {
            !activity.isDone -> VideoWorkoutDetailActivity.ActionButtonState.MARK_AS_DONE
            userDetails.hasCoachingFeatures() -> VideoWorkoutDetailActivity.ActionButtonState.PLAN_AS_COACH
            else -> VideoWorkoutDetailActivity.ActionButtonState.PLAN_AS_USER
        }
    }

    fun markAsDone() {
        presenterScope.launch {
            // Returns silently when there is no id or no stored activity, so nothing is shown.
            val activityId = view.getConfig().activityId ?: return@launch
            val activity = activityRepository.findByLocalIdAsync(activityId) ?: return@launch
            activity.markDone()
            // The activity is marked done and prepared before the update is awaited, and the
            // button is recomputed afterwards, so it moves on to a plan state.
            activity.prepareForSave()
            activityDataMapper.update(activity).await()
            view.showMarkedAsDone()
            view.updateActionButton(actionButtonState())
        }
    }

    /**
     * A coach plans for the clients chosen on the user selection screen, a user for himself.
     */
    fun onDatePickerDialogOkClicked(date: Timestamp) {
        val config = view.getConfig()
        // The date is kept in the config so that a later onUsersSelected can plan with it.
        config.date = date
        // A coach with no clients yet passes an empty list, so plan does nothing until clients are
        // picked.
        val users = if (userDetails.hasCoachingFeatures()) config.selectedUsers else listOf(userDetails.userWeight)
        plan(date, users)
    }

    fun onUsersSelected(selectedUsers: List<UserWeight>) {
        val config = view.getConfig()
        config.selectedUsers = selectedUsers
        view.showCoachBottomBar()
        // Plans only if a date was already picked; otherwise the date picker plans later with
        // these users.
        config.date?.let { plan(it, selectedUsers) }
    }

    /**
     * Each user gets a new activity of the followed video's definition on [date].
     */
    private fun plan(date: Timestamp, users: List<UserWeight>) {
        presenterScope.launch {
            val config = view.getConfig()
            // Without a linked activity, or with no users, nothing is planned and no confirmation
            // is shown.
            val source = config.activityId?.let { activityRepository.findByLocalIdAsync(it) } ?: return@launch
            if (users.isEmpty()) {
                return@launch
            }
            // Each user gets a new activity of the source's definition on the given date, and a
            // null result skips that user.
            users.forEach { user ->
                val planned = activityFactory.createNewForDayRx(source.activityDefinitionId, date, false).await().activity ?: return@forEach
                planned.userId = user.userId
                planned.externalDataType = source.externalDataType
                // Links the copy to the video by the video id as text and carries over the
                // source's external data type.
                planned.externalId = config.videoId.toString()
                planned.markModified()
                planned.prepareForSave()
                activityDataMapper.insert(planned).await()
            }
            view.showConfirmation(confirmationText(users.size))
            view.finishWithResult()
        }
    }

    /**
     * plan calls this only with at least one user, so in practice the coaching features choose the
     * text.
     */
    @StringRes
    private fun confirmationText(userCount: Int): Int =
        if (userDetails.hasCoachingFeatures() && userCount > 0) R.string.video_workout_planned_for_clients else R.string.video_workout_planned

    /**
     * [eventName] is an [AnalyticsEvent] technical name; the message and video go with it.
     */
    fun trackEvent(eventName: String, message: String, videoId: Long) {
        // Finds the event by its technical name with a linear scan over all values.
        val event = AnalyticsEvent.values().firstOrNull { it.technicalName == eventName }
        // An unknown name is still tracked, by its bare name, without the message or the video id.
        if (event == null) {
            analyticsInteractor.trackEvent(eventName)
            return
        }
        val parameters = AnalyticsParameterBuilder()
            .add(AnalyticsParameterEvent.CONTENT_ID, videoId)
            .add("message", message)
        analyticsInteractor.logEvent(event, parameters)
    }

    interface View {
        /**
         * The presenter writes date and selectedUsers into this object and reads them back in
         * later calls, so it must return the same instance on each call.
         */
        fun getConfig(): VideoWorkoutDetailActivity.Config
        fun loadThumbnail(imageUrl: String)
        fun getVideoDuration(): Int
        fun getCurrentVideoPosition(): Int
        fun updatePauseOverlay()
        fun setVideoTitle(videoTitle: String)
        fun setSubtitle(subtitle: String)
        fun showProLabel()
        fun hideProLabel()
        fun showCategoryIcon()
        fun setCategoryText(category: String)
        fun setEquipmentText(equipment: String)
        fun showInstructorIcon()
        fun showInstructorName(instructorName: String)
        fun showCaloriesIcon()
        fun setCalorieText(calories: String)
        fun setDescription(description: String)
        fun getStateIndex(): Int
        fun setCastConnected(isCastConnected: Boolean)
        fun isCastConnectedState(): Boolean
        fun showCoachBottomBar()
        fun refreshOptionsMenu()
        fun updateActionButton(actionButtonState: VideoWorkoutDetailActivity.ActionButtonState)
        fun showDatePicker()
        fun showMarkedAsDone()
        fun resumePlayback()
        fun hideLoader()
        fun lockPortraitOrientation()
        fun finishWithResult()
        fun showConfirmation(@StringRes confirmationTextResId: Int)
        fun isInPictureInPictureActive(): Boolean
        fun isFullScreen(): Boolean
    }
}
