package velrato.android.features.achievements.domain.db.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.achievements.domain.model.achievement.Achievement

/**
 * Marks the user's progress on the achievement as seen; an achievement without progress has
 * nothing to mark.
 */
class MarkAchievementViewed(val achievement: Achievement) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        val instanceId = achievement.instanceId ?: return 0
        val values = ContentValues()
        values.put("viewed", 1)
        return database.update("achievement_instance", values, whereClause("_id", instanceId), whereArgs(instanceId))
    }
}
