/*
 * Converts achievement definitions both ways. fromCursor reads an achievement_definition row, and
 * toContentValues writes the same six columns, so a definition that is written and read back keeps
 * its values.
 */
package velrato.android.features.achievements.domain.model.achievementdefinition

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Maps achievement definitions between the database and the domain. The remote id
 * is the row id.
 */
class AchievementDefinitionMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<AchievementDefinition> {

    override fun fromCursor(cursor: Cursor): AchievementDefinition = AchievementDefinition(
            id = CursorHelper.getLong(cursor, "_id"),
            name = CursorHelper.getString(cursor, "name") ?: "",
            description = CursorHelper.getString(cursor, "description"),
            imageUrl = CursorHelper.getString(cursor, "image_url"),
            goal = CursorHelper.getInt(cursor, "goal"),
            order = CursorHelper.getInt(cursor, "ord")
    )

    /**
     * _id takes the backend id, so ReplaceAll's inserts keep the remote ids rather than letting
     * SQLite assign new ones.
     */
    override fun toContentValues(definition: AchievementDefinition): ContentValues = ContentValues().also {
        it.put("_id", definition.id)
        it.put("name", definition.name)
        it.put("description", definition.description)
        it.put("image_url", definition.imageUrl)
        it.put("goal", definition.goal)
        // The column is ord, matching the table, because order is an SQL keyword.
        it.put("ord", definition.order)
    }
}
