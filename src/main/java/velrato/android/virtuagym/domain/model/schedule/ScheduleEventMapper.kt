package velrato.android.virtuagym.domain.model.schedule

import app.dorrinor.RxContinuation
import rx.Single
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import javax.inject.Inject

/**
 * Turns the schedule API's events into [ScheduleEvent]s, each with the activity definition it is
 * of, read from the database (each definition once, however many events share it).
 */
class ScheduleEventMapper @Inject constructor() {

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Suppress("UNCHECKED_CAST")
    fun fromJsonModels(jsonModels: List<ScheduleEventJsonModel>): Single<List<ScheduleEvent>> {
        val definitions: List<Single<ActivityDefinition?>> = jsonModels
            .map { it.activityDefinitionId.toLong() }
            .distinct()
            .map { activityDefinitionRepository.findByRemoteId(it) }
        val found: Single<List<ActivityDefinition>> = if (definitions.isEmpty()) {
            Single.just(emptyList())
        } else {
            Single.zip(definitions) { results -> results.mapNotNull { it as ActivityDefinition? } }
        }
        return found
            .map(RxContinuation(jsonModels = jsonModels, mapper = this))
            .map { it as List<ScheduleEvent> }
    }
}
