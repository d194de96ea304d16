/*
 * Reads club features from the club_feature table, the table that ClubFeatureDataMapper writes.
 */
package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import rx.Single
import javax.inject.Inject

class ClubFeatureRepository @Inject constructor() : Repository<ClubFeature>() {

    @Inject
    lateinit var mapper: ClubFeatureMapper

    /**
     * Every club_feature row of [query], mapped to features.
     */
    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<ClubFeature>> = selectWith(query, mapper)

    /**
     * Filters on the club_id column, the same column replaceForClub deletes by.
     */
    fun getForClub(clubId: Long): Single<List<ClubFeature>> =
            select(SqlQueryBuilder().selectAll().from(TABLE).where("club_id").isEqualTo(clubId).build())

    companion object {
        const val TABLE = "club_feature"
    }
}
