package velrato.android.common.domain.db.bodymetric

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import rx.Single
import javax.inject.Inject

class BodyMetricRepository @Inject constructor() : Repository<BodyMetric>() {

    @Inject
    lateinit var mapper: BodyMetricMapper

    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<BodyMetric>> = selectWith(query, mapper)

    /**
     * The user's measurements changed on the device and not yet sent (deleted ones excluded).
     */
    fun findUnsynced(userId: Long): Single<List<BodyMetric>> =
            select(SqlQueryBuilder().selectAll().from(TABLE)
                    .where("user_id").isEqualTo(userId)
                    .and("dirty").isEqualTo(1)
                    .and("deleted").isEqualTo(0)
                    .build())

    /**
     * The user's measurements deleted on the device whose deletion the server does not know yet.
     */
    fun findDeleted(userId: Long): Single<List<BodyMetric>> =
            select(SqlQueryBuilder().selectAll().from(TABLE)
                    .where("user_id").isEqualTo(userId)
                    .and("deleted").isEqualTo(1)
                    .build())

    /**
     * The user's measurements of metric [key], newest first, deleted ones excluded.
     */
    fun findByKey(userId: Long, key: String): Single<List<BodyMetric>> =
            select(SqlQueryBuilder().selectAll().from(TABLE)
                    .where("user_id").isEqualTo(userId)
                    .and("key").isEqualTo(key)
                    .and("deleted").isEqualTo(0)
                    .orderBy("timestamp DESC")
                    .build())

    companion object {
        const val TABLE = "body_metric"
    }
}
