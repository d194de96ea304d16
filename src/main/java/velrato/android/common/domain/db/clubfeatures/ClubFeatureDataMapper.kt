/*
 * Writes the club_feature table in asynchronous transactions. One club's features can be swapped
 * as a whole, or the whole table can be emptied.
 */
package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import rx.Single
import javax.inject.Inject

class ClubFeatureDataMapper @Inject constructor() : DataMapper() {

    private val mapper = ClubFeatureMapper()

    /**
     * Replaces the stored features of [clubId] with [features].
     */
    fun replaceForClub(clubId: Long, features: List<ClubFeature>): Single<Int> = object : AsyncDatabaseTransaction() {
        override fun perform(): Int {
            // Deleting first means that features missing from the new list do not remain; rows of
            // other clubs are kept.
            database.delete(ClubFeatureRepository.TABLE, whereClause("club_id", clubId), whereArgs(clubId))
            // Returns replaceAll's count of written rows, which leaves out the deleted ones.
            return replaceAll(ClubFeatureRepository.TABLE, features.map { mapper.toContentValues(it) })
        }
    }.execute()

    fun deleteAll(): Single<Int> = object : AsyncDatabaseTransaction() {
        // Null where clause and arguments select every club's features.
        override fun perform(): Int = database.delete(ClubFeatureRepository.TABLE, null, null)
    }.execute()
}
