package velrato.android.common.presentation.progress.detail.model

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

/** The body metric definitions stored from the API. */
class BodyMetricDefinitionRepository @Inject constructor() : Repository<BodyMetricDefinition>() {

    @Inject
    lateinit var mapper: BodyMetricDefinitionMapper

    /** The definition whose key is [type], or null when none is stored. */
    suspend fun getBodyMetricDefinition(type: String): BodyMetricDefinition? =
        selectFirstWith(
            SqlQueryBuilder().selectAll().from(TABLE).where("key").isEqualTo(type).limit(1).build(),
            mapper
        ).await()

    /** All definitions, in the order the API gave them. */
    suspend fun getAll(): List<BodyMetricDefinition> =
        selectWith(SqlQueryBuilder().selectAll().from(TABLE).orderBy("position").build(), mapper).await()

    companion object {
        const val TABLE = "body_metric_definition"
    }
}
