package velrato.android.virtuagym.presentation.screen.diary.detail.model

import diary.day.rx.ActivityDiaryDaySelectFunc
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.combineAll
import javax.inject.Inject

/**
 * Acts on the activities selected on a diary day: copies them to another day as new, not done
 * activities.
 */
class ActivityDiaryDaySelectInteractor @Inject constructor() {

    @Inject
    lateinit var activityInfoInteractor: ActivityInfoInteractor

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Stores each activity again on [day]; the given objects are changed to the copies. Emits the
     * save results in the order of [activities].
     */
    @Suppress("UNCHECKED_CAST")
    fun copyActivitiesToDay(activities: List<Activity>, day: Timestamp): Single<List<Any?>> =
        activities.map { activity ->
            activity.day = day
            activity.done = false
            ActivityDiaryDaySelectFunc(this, 1).call(activity) as Single<Any?>
        }.combineAll()
}
