/*
 * Deletes every club_member row whose user_id equals userId in an async database transaction,
 * returning the delete call's result.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubmember.ClubMemberRepository

class DeleteClubMembersByUserId(val userId: Long) : AsyncDatabaseTransaction() {

    override fun perform(): Int =
            database.delete(ClubMemberRepository.TABLE, whereClause("user_id", userId), whereArgs(userId))
}
