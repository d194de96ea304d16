/*
 * Builds a GroupOverviewItem from the cursor's current row, looking each column up by name through
 * CursorHelper.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/** Maps a fitgroup row (group_id, name, avatar, joined) to a group overview row. */
class GroupOverviewItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper {

    /**
     * A null name becomes an empty string, while imageId may stay null.
     */
    override fun fromCursor(cursor: Cursor): GroupOverviewItem = GroupOverviewItem(
        id = CursorHelper.getInt(cursor, "group_id"),
        name = CursorHelper.getString(cursor, "name") ?: "",
        imageId = CursorHelper.getString(cursor, "avatar"),
        isJoined = CursorHelper.getBoolean(cursor, "joined")
    )
}
