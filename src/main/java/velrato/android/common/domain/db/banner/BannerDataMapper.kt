package velrato.android.common.domain.db.banner

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.banner.BannerMapper
import rx.Single
import javax.inject.Inject

/**
 * Writes the banner table, which the club banner widget reads.
 */
class BannerDataMapper @Inject constructor() : DataMapper() {

    private val mapper = BannerMapper()

    /**
     * Replaces the stored banners of [clubId] with [banners].
     */
    fun replaceForClub(clubId: Long, banners: List<Banner>): Single<Int> = transaction { db ->
        db.delete(TABLE, createWhereClause("club_id", clubId), createWhereArgs(clubId))
        replaceAll(TABLE, banners.map { mapper.toContentValues(it) })
    }

    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    companion object {
        const val TABLE = "banner"
    }
}
