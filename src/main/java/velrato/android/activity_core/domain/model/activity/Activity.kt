package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.conversion.Duration
import java.io.Serializable

/**
 * One activity instance: logged on a day for a user, or (without user and day) a template of a
 * plan definition ([elraLorLocalId], [elraLorDayId]). Planned copies also carry the plan instance.
 * The user id may be given as Int or Long; it is kept as Long.
 */
class Activity(
    var localId: Long?,
    var remoteId: Long?,
    var definitionLocalId: Long,
    userId: Number?,
    var setCount: Int?,
    var repetitions: Int,
    var plannedDuration: Duration,
    var done: Boolean,
    var calories: Int,
    var velocity: Velocity,
    var distance: Distance,
    var planInstanceLocalId: Long?,
    var planInstanceRemoteId: Long?,
    var elraLorLocalId: Long?,
    var elraLorRemoteId: Long?,
    var elraLorDayId: Int?,
    var order: Int,
    var day: Timestamp?,
    var timestampEdit: Timestamp,
    setList: List<StrengthSet>,
    var setType: SetType,
    var planDetailedConfig: String?,
    var strength: String?,
    var externalDataType: String?,
    var externalOrigin: ExternalOrigin?,
    var flagged: Boolean,
    var guid: String,
    var details: String?,
    var coachingId: Long?,
    var dirty: Boolean,
    var deleted: Boolean
) : Serializable {

    var userId: Long? = userId?.toLong()

    var setList: MutableList<StrengthSet> = setList.toMutableList()

    /** Id given by the backend for activities from an outside source (a device workout). */
    var externalId: String? = null

    /** True when this activity is played together with the next one (superset). */
    var isLinkedToNext: Boolean = false

    var isLinked: Boolean
        get() = isLinkedToNext
        set(value) {
            isLinkedToNext = value
        }

    val id: Long?
        get() = remoteId

    val definitionId: Long
        get() = definitionLocalId

    val activityDefinitionId: Long
        get() = definitionLocalId

    /** How the player and its playlist name the activity: its local id. */
    val index: Long?
        get() = localId

    var planOrder: Int
        get() = order
        set(value) {
            order = value
        }

    val date: Timestamp?
        get() = day

    val timestamp: Timestamp?
        get() = day

    val startTime: Timestamp?
        get() = day

    /** The day's start plus the duration; a template (no day) counts from the epoch. */
    val endTime: Timestamp
        get() = Timestamp.fromMillis((day?.getMillis() ?: 0L) + plannedDuration.totalSeconds * 1000L)

    val kcal: Int
        get() = calories

    val hasNotes: Boolean
        get() = !details.isNullOrBlank()

    /** Recorded by a device or another app rather than entered by the user. */
    val isImported: Boolean
        get() = externalOrigin != null

    val isManual: Boolean
        get() = !isImported

    var duration: Duration
        get() = plannedDuration
        set(value) {
            plannedDuration = value
        }

    val isDone: Boolean
        get() = done

    /** Step activities keep their step count in [repetitions]. */
    val steps: Int?
        get() = repetitions

    val strengthSets: List<StrengthSet>
        get() = setList

    val sets: MutableList<StrengthSet>
        get() = setList

    fun getSet(index: Int): StrengthSet? = setList.getOrNull(index)

    /**
     * Brings the derived values in line with the entered ones: a strength activity's set count
     * and repetitions follow its sets (seconds sets add no repetitions), and the velocity follows
     * distance and duration when both are above zero.
     */
    fun recalculate() {
        if (setList.isNotEmpty()) {
            setCount = setList.size
            repetitions = setList.filter { it.setType == SetType.REPS }.sumOf { it.repetitions }
        }
        val seconds = plannedDuration.totalSeconds
        if (seconds > 0 && distance.value > 0f) {
            velocity = Velocity(distance.value / (seconds / 3600f), velocity.unit)
        }
    }

    fun recalculateStats() {
        recalculate()
        markModified()
    }

    fun markModified() {
        timestampEdit = Timestamp.now()
        dirty = true
    }

    fun markAsModified() = markModified()

    fun onFieldChanged() = markModified()

    fun onCaloriesCalculated() = markModified()

    /** Called before an existing activity is written back. */
    fun prepareForSave() {
        recalculate()
        markModified()
    }

    /** Called before a new activity is inserted: it has no row or backend id yet. */
    fun prepareForInsert() {
        localId = null
        remoteId = null
        deleted = false
        prepareForSave()
    }

    fun markDone() {
        done = true
        markModified()
    }

    fun resetDone() {
        done = false
        markModified()
    }

    fun updateDuration(duration: Duration) {
        plannedDuration = duration
        recalculate()
        markModified()
    }

    fun applyDuration(duration: Duration) = updateDuration(duration)

    fun updateSteps(steps: Int) {
        repetitions = steps
        markModified()
    }

    fun updateDistance(distance: Distance) {
        this.distance = distance
        recalculate()
        markModified()
    }

    fun updateSpeed(velocity: Velocity) {
        this.velocity = velocity
        markModified()
    }

    override fun equals(other: Any?): Boolean = other is Activity && other.guid == guid

    override fun hashCode(): Int = guid.hashCode()
}
