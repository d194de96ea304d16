/*
 * Writes the club_subscribed_content table. Each method runs its statements inside DataMapper's
 * transaction block and emits the block's last value.
 */
package velrato.android.common.domain.db.clubsubscribedcontent

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent
import rx.Single
import javax.inject.Inject

class ClubSubscribedContentDataMapper @Inject constructor() : DataMapper() {

    private val mapper = ClubSubscribedContentMapper()

    /**
     * Replaces the stored content of [clubId] with [subscribedContent].
     */
    fun replaceForClub(clubId: Long, subscribedContent: List<SubscribedContent>): Single<Int> = transaction { db ->
        db.delete(ClubSubscribedContentRepository.TABLE, createWhereClause("club_id", clubId), createWhereArgs(clubId))
        // The delete first drops the club's rows that the new list no longer has. Only
        // replaceAll's result becomes the Single's value, so deleted rows are not counted.
        replaceAll(ClubSubscribedContentRepository.TABLE, subscribedContent.map { mapper.toContentValues(it) })
    }

    /**
     * A null where clause removes the rows of every club, not just one.
     */
    fun deleteAll(): Single<Int> = transaction { it.delete(ClubSubscribedContentRepository.TABLE, null, null) }
}
