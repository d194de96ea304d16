/*
 * Builds an Achievement from one joined row. The definition's columns are read unprefixed, and the
 * user's progress comes from the instance_ columns.
 */
package velrato.android.features.achievements.domain.model.achievement

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps a definition row left-joined with the user's instance row (instance columns prefixed
 * "instance_"); without an instance the achievement has no progress yet.
 */
class AchievementMapper @Inject constructor() : Mapper(), Mapper.CursorMapper {

    /**
     * A NULL instance_timestamp_unlocked leaves unlocked null, so isUnlocked is false; otherwise
     * the stored milliseconds become a Timestamp. A NULL name becomes an empty string, since
     * Achievement.name is non-null. The definition's own _id, not the instance's, becomes
     * definitionId.
     */
    override fun fromCursor(cursor: Cursor): Achievement = Achievement(
            definitionId = CursorHelper.getLong(cursor, "_id"),
            instanceId = CursorHelper.getLongOrNull(cursor, "instance_id"),
            name = CursorHelper.getString(cursor, "name") ?: "",
            description = CursorHelper.getString(cursor, "description"),
            imageUrl = CursorHelper.getString(cursor, "image_url"),
            goal = CursorHelper.getInt(cursor, "goal"),
            progress = CursorHelper.getInt(cursor, "instance_progress"),
            unlocked = CursorHelper.getLongOrNull(cursor, "instance_timestamp_unlocked")?.let { Timestamp.fromMillis(it) },
            viewed = CursorHelper.getBoolean(cursor, "instance_viewed")
    )
}
