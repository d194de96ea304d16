package velrato.android.virtuagym.presentation.screen.diary.detail.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import javax.inject.Inject

/**
 * Loads the activities the training details screen shows for one day and keeps the rows the user
 * selected.
 */
class TrainingDetailsItemInteractor @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var userDetails: UserDetails

    val selection = Selection()

    /** The selected rows, in the order they were picked; each keeps its isSelected flag in step. */
    class Selection {

        private val selected = linkedSetOf<ActivityDiaryDayItem>()

        val items: List<ActivityDiaryDayItem>
            get() = selected.toList()

        val isEmpty: Boolean
            get() = selected.isEmpty()

        fun select(item: ActivityDiaryDayItem) {
            item.isSelected = true
            selected.add(item)
        }

        fun deselect(item: ActivityDiaryDayItem) {
            item.isSelected = false
            selected.remove(item)
        }

        fun clear() {
            selected.forEach { it.isSelected = false }
            selected.clear()
        }
    }

    /**
     * The activities of [day] that belong to [state]: those of the plan instance [planInstanceLocalId]
     * for PLAN, the imported ones for EXTERNAL and the rest for SINGLE, in their stored order.
     */
    fun findActivities(state: TrainingDetailsPresenter.DisplayState, day: Timestamp, planInstanceLocalId: Long): Single<List<Activity>> =
        activityRepository.getActivitiesForDay(userDetails.activeUserId, day).map { activities ->
            activities.filter { activity ->
                val planInstanceId = activity.planInstanceLocalId ?: 0L
                when (state) {
                    TrainingDetailsPresenter.DisplayState.PLAN -> planInstanceLocalId != 0L && planInstanceId == planInstanceLocalId
                    TrainingDetailsPresenter.DisplayState.EXTERNAL -> activity.externalOrigin != null
                    TrainingDetailsPresenter.DisplayState.SINGLE -> planInstanceId == 0L && activity.externalOrigin == null
                }
            }.sortedBy { it.order }
        }

    /** One row per activity, each with its definition; activities whose definition is gone are left out. */
    suspend fun toItems(activities: List<Activity>, day: Timestamp, displayDensity: DisplayDensity, readOnly: Boolean): List<ActivityDiaryDayItem> =
        withContext(Dispatchers.IO) {
            val flowConfig = ActivityFlowConfig.Builder().date(day).setIsReadOnly(readOnly).build()
            activities.mapNotNull { activity ->
                val definition = activityDefinitionRepository.findByLocalIdRx(activity.definitionLocalId).toBlocking().value()
                    ?: return@mapNotNull null
                val editableData = ActivityEditableData.create(flowConfig, activity, ActivityEditableData.DefinitionInfo.fromActivityDefinition(definition))
                ActivityDiaryDayItem(editableData, displayDensity, false)
            }
        }
}
