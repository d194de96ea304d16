/*
 * Turns a tap on a diary list entry into navigation. onItemClicked reads the entry's numeric view
 * type, casts the entry to the matching diary item class and passes its data to the injected
 * Navigator. A video entry may show an info dialog instead. A steps entry first runs an
 * asynchronous database lookup, stored in subscriptions, and navigates from its result. The fields
 * are lateinit, so injection must finish before any click is handled.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import app.data.mapping.DatabaseResultMapper
import velrato.android.common.data.db.SqlQueryBuilder
import rx.subscriptions.CompositeSubscription
import java.util.Locale
import javax.inject.Inject

class DiaryItemClickInteractor @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Holds the subscription of each steps-entry lookup; unsubscribing it drops results that have
     * not yet arrived, so no navigation follows.
     */
    val subscriptions = CompositeSubscription()

    fun onItemClicked(item: ListItem) {
        // Each branch assumes the view type matches the item's class, and a mismatch throws
        // ClassCastException; a view type with no branch does nothing.
        when (item.viewType) {
            // event item
            5 ->
                navigator.openScheduleEventDetail((item as DiaryEventItem).eventId, item.clubId)
            // plan workout item
            6 -> {
                val diaryWorkoutItem = item as DiaryWorkoutItem
                // Plan entries pass the item itself, while the external branch below passes null.
                navigator.openTrainingDetails(
                    diaryWorkoutItem.timestamp,
                    TrainingDetailsPresenter.DisplayState.PLAN,
                    item
                )
            }
            // single activities item
            8 -> {
                val activitiesItem = item as DiarySingleActivitiesItem
                navigator.openTrainingDetails(
                    activitiesItem.timestamp,
                    TrainingDetailsPresenter.DisplayState.SINGLE,
                    activitiesItem
                )
            }
            // video workout item
            7 -> {
                val diaryVideoWorkoutItem = item as DiaryVideoWorkoutItem
                // Only a VOD video for a user with coaching features gets the info dialog; other
                // content types, or users without those features, open the detail screen.
                if (diaryVideoWorkoutItem.contentType == VideoWorkoutContentType.VOD_VIDEO && userDetails.hasCoachingFeatures()) {
                    dialogFactory.createInfoDialog(R.string.vod_coach_app_message).show()
                } else {
                    val config = VideoWorkoutDetailActivity.Config(
                        diaryVideoWorkoutItem.videoId,
                        diaryVideoWorkoutItem.contentType,
                        false,
                        date = diaryVideoWorkoutItem.date,
                        selectedUsers = diaryVideoWorkoutItem.selectedUsers

                    )
                    navigator.openVideoWorkoutDetail(config)
                }
            }

            // external activities item
            9 -> {
                val activitiesItem = item as DiaryExternalActivitiesItem
                navigator.openTrainingDetails(
                    activitiesItem.timestamp,
                    TrainingDetailsPresenter.DisplayState.EXTERNAL,
                    null
                )
            }

            // steps item
            10 -> {
                val stepsItem = item as DiaryStepsItem
                val activityDefinition = stepsItem.origin
                val timestamp = stepsItem.timestamp
                val userId = userDetails.activeUserId

                // Both bounds come from the entry's own timestamp, so the lookup covers that
                // calendar day, inclusive at both ends.
                val dayStart = timestamp.startOfDay().getMillis()
                val dayEnd = timestamp.endOfDay().getMillis()

                // Selects at most one row: the most recently modified non-deleted activity of the
                // active user on that day whose external origin matches the definition's technical
                // name, lower-cased on both sides so that "Steps" matches "steps".
                val query = SqlQueryBuilder()
                    .from("actinst")
                    .where(ActivityTable.TIMESTAMP).greaterThanOrEqual(dayStart).and(ActivityTable.TIMESTAMP).lessThanOrEqual(dayEnd)
                    .and(ActivityTable.DELETED).equalTo(0)
                    .and("LOWER(${ActivityTable.EXTERNAL_ORIGIN})").equalTo(activityDefinition.technicalName.lowercase(Locale.ROOT))
                    .and(ActivityTable.USER_ID).equalTo(userId)
                    .orderBy("${ActivityTable.LAST_MODIFIED} DESC")
                    .limit(1)
                    .build()

                subscriptions.add(
                    activityRepository.queryActivities(query)
                        .map { DatabaseResultMapper(0).call(it) as velrato.android.activity_core.domain.model.activity.Activity? }
                        .applySchedulers()
                        .subscribeOnSuccess { activity ->
                            if (activity != null) {
                                // The activity found is always opened read-only.
                                val config =
                                    ActivityFlowConfig.Builder().setIsReadOnly(true).build()
                                navigator.openActivityDetail(
                                    activity.id!!,
                                    activity.activityDefinitionId,
                                    config
                                )
                            }
                        }
                )
            }
        }
    }
}
