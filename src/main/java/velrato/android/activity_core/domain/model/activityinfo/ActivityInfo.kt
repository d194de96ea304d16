package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.domain.conversion.Duration
import java.io.Serializable

/**
 * An activity together with its definition. The activity is null when only the definition is
 * shown (for example the header of a player page).
 */
class ActivityInfo(
    var activity: Activity?,
    var definition: ActivityDefinition
) : Serializable {

    val activityDefinition: ActivityDefinition
        get() = definition

    val activityId: Long?
        get() = activity?.localId

    val name: String
        get() = definition.name

    /** The definition's backend id. */
    val remoteId: Long
        get() = definition.remoteId

    /** The activity's duration; the activity must be set. */
    var duration: Duration
        get() = activity!!.duration
        set(value) {
            activity!!.duration = value
        }

    /**
     * How much of the definition's video is downloaded for the player; the player starts once it
     * is complete. Nothing to download counts as complete.
     */
    var progress: LoadProgress = LoadProgress(0L, 0L)

    /** Whether the definition's video is played from the network rather than from a local file. */
    val isVideoStreamed: Boolean
        get() = definition.videoUrl?.startsWith("http") == true

    /**
     * The rest after the set at [index]: that set's own rest when the activity has the set, else
     * the definition's rest period for it, else none.
     */
    fun getRestDurationOfSetWithIndex(index: Int): Int =
        activity?.getSet(index)?.restDuration
            ?: if (definition.hasRestPeriod(index)) definition.getRestPeriod(index) else 0

    /** The user who made the definition; 0 for the app's own definitions. */
    val ownerUserId: Long
        get() = definition.userId

    /** [loadedBytes] of [totalBytes] are downloaded. */
    class LoadProgress(val loadedBytes: Long, val totalBytes: Long) : Serializable {
        fun isComplete(): Boolean = loadedBytes >= totalBytes
    }
}
