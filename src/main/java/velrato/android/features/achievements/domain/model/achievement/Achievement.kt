package velrato.android.features.achievements.domain.model.achievement

import velrato.android.common.data.unit.Timestamp

/**
 * An achievement definition with the user's progress on it. [instanceId] is null while the user
 * has made no progress at all.
 */
class Achievement(
        val definitionId: Long,
        val instanceId: Long?,
        val name: String,
        val description: String?,
        val imageUrl: String?,
        val goal: Int,
        val progress: Int,
        val unlocked: Timestamp?,
        val viewed: Boolean
) {

    val isUnlocked: Boolean
        get() = unlocked != null

    val isInProgress: Boolean
        get() = !isUnlocked && progress > 0

    /**
     * Only an unlocked achievement can be new to the user.
     */
    fun isNotViewed(): Boolean = isUnlocked && !viewed
}
