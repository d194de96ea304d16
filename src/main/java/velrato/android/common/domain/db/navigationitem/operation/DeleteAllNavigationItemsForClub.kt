/*
 * Deletes all navigation_item rows that belong to one club, matched on club_id, and returns the
 * number of rows removed.
 */
package velrato.android.common.domain.db.navigationitem.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

internal class DeleteAllNavigationItemsForClub(val clubId: Long) : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        return database.delete(
                "navigation_item",
                whereClause("club_id", clubId),
                whereArgs(clubId))
    }
}
