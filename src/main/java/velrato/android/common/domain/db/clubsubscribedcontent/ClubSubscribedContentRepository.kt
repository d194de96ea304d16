/*
 * Reads the club_subscribed_content rows of the user's club. findForCurrentClub filters on the
 * club id held by the injected UserDetails and on the given content type, then maps rows with the
 * injected mapper. findContentClubIds reduces that list to each row's contentClubId, keeping order
 * and any duplicates. The club id is read when the query is built, so results follow whichever
 * club UserDetails holds at call time.
 */
package velrato.android.common.domain.db.clubsubscribedcontent

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent
import rx.Single
import javax.inject.Inject

class ClubSubscribedContentRepository @Inject constructor() : Repository<SubscribedContent>() {

    @Inject
    lateinit var clubSubscribedContentMapper: ClubSubscribedContentMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The content the user's club shows from other clubs, of [contentType] (e.g. "plans").
     */
    fun findForCurrentClub(contentType: String): Single<List<SubscribedContent>> =
            selectWith(SqlQueryBuilder().selectAll().from(TABLE)
                    .where("club_id").isEqualTo(userDetails.clubId)
                    .and("content_type").isEqualTo(contentType)
                    .build(), clubSubscribedContentMapper)

    /**
     * The ids of the clubs whose [contentType] content the user's club shows.
     */
    fun findContentClubIds(contentType: String): Single<List<Long>> =
            findForCurrentClub(contentType).map { contents -> contents.map { it.contentClubId } }

    companion object {
        /**
         * The same name ClubSubscribedContentDataMapper writes to, so reads see its replacements.
         */
        const val TABLE = "club_subscribed_content"
    }
}
