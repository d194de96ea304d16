package velrato.android.virtuagym.presentation.screen.workout.editor.model

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import javax.inject.Inject

/** Loads a workout's template activities, per workout day, with their definitions. */
class WorkoutEditorRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    /** [days] holds each day's activities in their order; [definitions] is keyed by definition local id. */
    class Result(val days: Map<Int, List<Activity>>, val definitions: Map<Long, ActivityDefinition>)

    fun retrieve(elraLorLocalId: Long): Single<Result> =
        activityRepository.findTemplatesOfPlan(elraLorLocalId).map { activities ->
            val definitions = activities.map { it.definitionLocalId }.distinct().mapNotNull { id ->
                activityDefinitionRepository.findByLocalIdRx(id).toBlocking().value()?.let { id to it }
            }.toMap()
            Result(activities.groupBy { it.elraLorDayId ?: 0 }.mapValues { (_, day) -> day.sortedBy { it.order } }, definitions)
        }

    /** The definition with the backend id [remoteId]; blocks, so it is for background threads. */
    fun definitionForRemoteId(remoteId: Long): ActivityDefinition? =
        activityDefinitionRepository.findByRemoteId(remoteId).toBlocking().value()
}
