package velrato.android.common.domain.db.bodymetric

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import rx.Single
import javax.inject.Inject

class BodyMetricDataMapper @Inject constructor() : DataMapper() {

    private val mapper = BodyMetricMapper()

    /**
     * Stores the measurements, replacing rows with the same local id, and sets each new row's
     * local id; the Single gives how many were written.
     */
    fun insert(bodyMetrics: List<BodyMetric>): Single<Int> = transaction { db ->
        bodyMetrics.count { bodyMetric ->
            val rowId = db.insertWithOnConflict(BodyMetricRepository.TABLE, null, mapper.toContentValues(bodyMetric), SQLiteDatabase.CONFLICT_REPLACE)
            if (rowId != -1L) {
                bodyMetric.localId = rowId
            }
            rowId != -1L
        }
    }

    fun insert(bodyMetric: BodyMetric): Single<Int> = insert(listOf(bodyMetric))

    fun insertAll(bodyMetrics: List<BodyMetric>): Single<Int> = insert(bodyMetrics)

    fun insertAllRx(bodyMetrics: List<BodyMetric>): Single<Int> = insert(bodyMetrics)

    /**
     * Marks the measurement as sent: a deleted one is removed, any other one is no longer dirty.
     */
    fun markAsSynced(bodyMetric: BodyMetric): Single<Int> = transaction { db ->
        val where = createWhereClause("_id", bodyMetric.localId)
        val args = createWhereArgs(bodyMetric.localId)
        if (bodyMetric.isDeleted) {
            db.delete(BodyMetricRepository.TABLE, where, args)
        } else {
            bodyMetric.isDirty = false
            db.update(BodyMetricRepository.TABLE, mapper.toContentValues(bodyMetric), where, args)
        }
    }

    /** Removes the row whatever its state, once the server no longer holds the measurement. */
    fun deletePermanently(bodyMetric: BodyMetric): Single<Int> = transaction { db ->
        db.delete(BodyMetricRepository.TABLE, createWhereClause("_id", bodyMetric.localId), createWhereArgs(bodyMetric.localId))
    }

    fun deleteAll(): Single<Int> = transaction { it.delete(BodyMetricRepository.TABLE, null, null) }
}
