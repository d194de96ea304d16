package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.await
import rx.Single
import javax.inject.Inject

/**
 * Writes the values edited on an activity's screens (sets, notes) back into the activity and
 * stores it.
 */
class ActivityEditableDataSaveInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityFactory: ActivityFactory

    /** [dateTime] is the day the activity was stored on; [activities] every activity written. */
    class Result(val dateTime: Timestamp?, val activities: List<Activity>)

    /** Stores the activity as edited; emits the number of rows written. */
    fun save(editableData: ActivityEditableData): Single<Int> =
        activityDataMapper.save(applyEdits(editableData))

    /**
     * Stores the activity on its scheduled day, or on [dateTime]'s day when it has none. For each
     * of [userWeights] (coach clients the activity is planned for too) a copy is stored on the same
     * day, after the activities the user already has there.
     */
    suspend fun save(editableData: ActivityEditableData, dateTime: Timestamp, userWeights: List<UserWeight>?): Result {
        val activity = applyEdits(editableData)
        val day = editableData.schedule.date ?: activity.day ?: dateTime
        activity.day = day
        activity.markModified()
        activityDataMapper.save(activity).await()

        val written = mutableListOf(activity)
        userWeights.orEmpty().forEach { userWeight ->
            val copy = activityFactory.createCopyForUser(userWeight, ActivityInfo(activity, editableData.definitionInfo.definition)).activity!!
            activityDataMapper.save(copy).await()
            written.add(copy)
        }
        return Result(day, written)
    }

    private fun applyEdits(editableData: ActivityEditableData): Activity {
        val activity = editableData.activity
        activity.setList = editableData.sets.toMutableList()
        activity.details = editableData.privateNotes
        activity.planDetailedConfig = editableData.publicNotes
        activity.markModified()
        return activity
    }
}
