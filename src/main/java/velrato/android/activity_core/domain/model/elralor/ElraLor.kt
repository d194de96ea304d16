package velrato.android.activity_core.domain.model.elralor

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import java.io.Serializable

/**
 * A plan definition (workout) made of [dayCount] workout days; its template activities are stored
 * with its local id. A user or club owns it.
 */
class ElraLor(
    var localId: Long?,
    var remoteId: Long?,
    var name: String,
    var description: String?,
    var userId: Long,
    var clubId: Long,
    var dayCount: Int,
    var difficulty: Difficulty,
    var durationMinutes: Int,
    var goalId: Int,
    var equipment: String?,
    var thumbnailUrl: String?,
    var privacy: Privacy,
    var timestampEdit: Timestamp,
    var lastUsed: Timestamp?,
    var deleted: Boolean,
    var dirty: Boolean
) : Serializable {

    /** True for plans the user made. */
    var isMine: Boolean = false

    /** True for plans made by a user or club rather than part of the default content. */
    var isCustom: Boolean = false

    /** Weeks a new schedule of this plan runs; the stored plan holds no length, so one week until the user changes it. */
    var amountOfWeeks: Int = 1

    /** Template activities, filled only where they were loaded with the plan. */
    var activities: List<Activity> = emptyList()

    val id: Long?
        get() = remoteId

    val isDeleted: Boolean
        get() = deleted

    fun markModified() {
        timestampEdit = Timestamp.now()
        dirty = true
    }
}
