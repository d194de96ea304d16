/*
 * Reads the groups the user has joined from the local database, for the overview list. findJoined
 * builds a SQL query over the fitgroup table, runs it to get a cursor, and maps every row through
 * the injected mapper.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.model

import android.database.Cursor
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.executeQuery
import velrato.android.common.extensions.mapAll
import javax.inject.Inject

class GroupOverviewItemRepository @Inject constructor() : Repository<GroupOverviewItem>() {

    @Inject lateinit var mapper: GroupOverviewItemMapper

    /**
     * Returns only rows with joined = 1 and pending_invitation = 0, ordered by nr_members
     * descending so the largest groups come first. The function is suspend, so callers must invoke
     * it from a coroutine.
     */
    suspend fun findJoined(): List<GroupOverviewItem> {
        val query = SqlQueryBuilder()
                .select(
                        "group_id",
                        "name",
                        "avatar",
                        "joined",
                )
                .from("fitgroup")
                .where("joined")
                .isEqualTo(1)
                .and("pending_invitation")
                .isEqualTo(0)
                .orderBy("nr_members DESC")
                .build()

        val cursor: Cursor = query.executeQuery()
        return cursor.mapAll(mapper)
    }
}
