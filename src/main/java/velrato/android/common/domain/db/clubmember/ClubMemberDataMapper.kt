/*
 * Writes club members by handing inserts and deletes by user id to operation classes. It empties
 * the table with an inline asynchronous transaction.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubmember.operation.DeleteClubMembersByUserId
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.model.club.member.ClubMember
import rx.Single
import javax.inject.Inject

class ClubMemberDataMapper @Inject constructor() : DataMapper() {

    /**
     * The operation's execute provides the Single with the count.
     */
    fun insert(clubMembers: List<ClubMember>): Single<Int> = InsertClubMembers(clubMembers).execute()

    fun deleteByUserId(userId: Long): Single<Int> = DeleteClubMembersByUserId(userId).execute()

    fun deleteAll(): Single<Int> = object : AsyncDatabaseTransaction() {
        // Null where clause and arguments remove every member row of every user from
        // ClubMemberRepository.TABLE.
        override fun perform(): Int = database.delete(ClubMemberRepository.TABLE, null, null)
    }.execute()
}
