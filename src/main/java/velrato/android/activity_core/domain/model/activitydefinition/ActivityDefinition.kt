package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * A kind of activity the user can log (an exercise, a sport), with its defaults for new
 * activities. [activityLocalId] is set only when the definition was loaded for one activity.
 */
class ActivityDefinition(
    var localId: Long,
    var remoteId: Long,
    var name: String,
    var technicalName: String,
    var type: Type,
    var setType: SetType,
    var met: Float,
    var durationPerRep: Int,
    var defaultSetCount: Int,
    var defaultDurationSeconds: Int,
    var repsPerSet: List<Int>?,
    var secondsPerSet: List<Int?>?,
    var restPeriods: List<Int>?,
    var difficulty: Difficulty,
    var equipment: String?,
    var equipmentGroupIds: List<Int>?,
    var primaryMuscleGroups: String?,
    var secondaryMuscleGroups: String?,
    var primaryMuscleGroupIds: List<Int>?,
    var secondaryMuscleGroupIds: List<Int>?,
    var usesWeights: Boolean,
    var usesDistance: Boolean,
    var isResistanceExercise: Boolean,
    var proOnly: Boolean,
    var isEnabled: Boolean,
    var isDeleted: Boolean,
    var videoUrl: String?,
    var thumbnailUrl: String?,
    var description: String?,
    var clubId: Long,
    var userId: Long
) : Serializable {

    var activityLocalId: Long? = null

    var instructions: List<ActivityInstruction> = emptyList()
        private set

    val id: Long
        get() = remoteId

    val titleTranslation: String
        get() = name

    val usesWeight: Boolean
        get() = usesWeights

    val hasDistance: Boolean
        get() = usesDistance

    val isProOnly: Boolean
        get() = proOnly

    val canPlay: Boolean
        get() = isPlayable()

    val muscleGroups: String
        get() = listOfNotNull(primaryMuscleGroups, secondaryMuscleGroups).filter { it.isNotEmpty() }.joinToString(", ")

    /** Factor used for the air-corrected duration of a strength activity: seconds per rep. */
    val factor1: Float
        get() = durationPerRep.toFloat()

    val hasDefaultSetCount: Boolean
        get() = defaultSetCount > 0

    val hasDefaultDuration: Boolean
        get() = defaultDurationSeconds > 0

    val defaultDuration: Duration
        get() = Duration(defaultDurationSeconds.toLong(), TimeUnit.SECONDS)

    fun setInstructions(instructions: List<ActivityInstruction>) {
        this.instructions = instructions
    }

    fun isCardio(): Boolean = type == Type.CARDIO

    fun isStrength(): Boolean = type == Type.STRENGTH

    fun hasRestPeriod(index: Int): Boolean = restPeriods?.getOrNull(index) != null

    fun getRestPeriod(index: Int): Int = restPeriods!![index]

    /** A definition is playable when it has a video to play. */
    fun isPlayable(): Boolean = !videoUrl.isNullOrEmpty()

    fun hasCalorieInfo(): Boolean = met > 0f

    fun getTitle(): String = name

    /** Analytics content type: "cardio" or "strength". */
    fun type(): String = type.name.lowercase()

    fun getActivityAnalyticsContentType(): String = "activity_" + type()

    companion object {
        /** The repetitions of each set of a new strength activity whose definition sets none. */
        @JvmField
        val SET_ID_STRENGTH_DEFAULTS = listOf(12, 10, 8)
    }
}
