/*
 * Writes each member as a club_member row through ClubMemberMapper, one insert per list item.
 */
package velrato.android.common.domain.db.clubmember.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper

/**
 * Stores the members, replacing a stored membership of the same user and club.
 */
class InsertClubMembers(clubMembers: List<ClubMember>) : AsyncDatabaseListTransaction(clubMembers) {

    private val mapper = ClubMemberMapper()

    override fun insertItem(item: Any): Int {
        // Items arrive as Any, so anything that is not a ClubMember throws ClassCastException
        // here.
        val values = mapper.toContentValues(item as ClubMember)
        // insertWithOnConflict returns -1 on failure, so each item adds 1 or 0 to the total.
        return if (database.insertWithOnConflict(ClubMemberRepository.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L) 1 else 0
    }
}
