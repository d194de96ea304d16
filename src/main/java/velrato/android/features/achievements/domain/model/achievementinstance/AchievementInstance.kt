package velrato.android.features.achievements.domain.model.achievementinstance

import velrato.android.common.data.unit.Timestamp

/**
 * A user's progress on one achievement definition; [unlocked] is set once the goal was reached.
 */
class AchievementInstance(
        val id: Long,
        val definitionId: Long,
        val userId: Long,
        val progress: Int,
        val unlocked: Timestamp?,
        val viewed: Boolean
)
