/*
 * Converts a user's achievement instances to and from achievement_instance rows. Both methods use
 * the same six columns, so values survive a write followed by a read.
 */
package velrato.android.features.achievements.domain.model.achievementinstance

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps achievement instances between the database and the domain; the unlock time is kept in
 * milliseconds, NULL while the achievement is locked.
 */
class AchievementInstanceMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<AchievementInstance> {

    override fun fromCursor(cursor: Cursor): AchievementInstance = AchievementInstance(
            id = CursorHelper.getLong(cursor, "_id"),
            definitionId = CursorHelper.getLong(cursor, "definition_id"),
            userId = CursorHelper.getLong(cursor, "user_id"),
            progress = CursorHelper.getInt(cursor, "progress"),
            unlocked = CursorHelper.getLongOrNull(cursor, "timestamp_unlocked")?.let { Timestamp.fromMillis(it) },
            viewed = CursorHelper.getBoolean(cursor, "viewed")
    )

    override fun toContentValues(instance: AchievementInstance): ContentValues = ContentValues().also {
        it.put("_id", instance.id)
        it.put("definition_id", instance.definitionId)
        it.put("user_id", instance.userId)
        it.put("progress", instance.progress)
        // A locked instance writes NULL here. An unlock at 1000 ms writes 1000, which fromCursor
        // turns back into Timestamp.fromMillis(1000).
        it.put("timestamp_unlocked", instance.unlocked?.getMillis())
        // SQLite has no boolean type, so viewed is stored as 1 or 0 and read back with getBoolean.
        it.put("viewed", if (instance.viewed) 1 else 0)
    }
}
