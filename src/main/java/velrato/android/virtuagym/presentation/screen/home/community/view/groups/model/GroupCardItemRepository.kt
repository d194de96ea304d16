/*
 * Queries the fitgroup table directly, maps each row to a group tile item, and closes the cursor
 * once all rows are read.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.executeQuery
import javax.inject.Inject

/**
 * Holds no state, so every call runs a fresh query.
 */
class GroupCardItemRepository @Inject constructor() {

    /**
     * The groups the user has joined and not only been invited to, largest first.
     */
    suspend fun findJoined(): List<GroupCardGroupItem> {
        // Only rows with joined = 1 and pending_invitation = 0 qualify. They are sorted by
        // nr_members, largest first, and ties keep the database's order.
        val query = SqlQueryBuilder()
            .select("group_id", "name", "avatar")
            .from("fitgroup")
            .where("joined")
            .isEqualTo(1)
            .and("pending_invitation")
            .isEqualTo(0)
            .orderBy("nr_members DESC")
            .build()
        val cursor = query.executeQuery()
        // use closes the cursor even if reading a row throws. No matching rows gives an empty
        // list.
        return cursor.use {
            val items = mutableListOf<GroupCardGroupItem>()
            while (it.moveToNext()) {
                // A null name becomes an empty string. A null avatar stays null and goes to the
                // image loader as is.
                items.add(
                    GroupCardGroupItem(
                        CursorHelper.getInt(it, "group_id"),
                        CursorHelper.getString(it, "name") ?: "",
                        CursorHelper.getString(it, "avatar")
                    )
                )
            }
            items
        }
    }
}
