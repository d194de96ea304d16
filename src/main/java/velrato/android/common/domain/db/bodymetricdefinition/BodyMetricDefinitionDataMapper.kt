/*
 * Keeps the body_metric_definition table as a full copy of the given definitions. Each write runs
 * inside DataMapper's transaction block.
 */
package velrato.android.common.domain.db.bodymetricdefinition

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import rx.Single
import javax.inject.Inject

class BodyMetricDefinitionDataMapper @Inject constructor() : DataMapper() {

    private val mapper = BodyMetricDefinitionMapper()

    /**
     * Replaces every stored definition with [definitions].
     */
    fun replaceAll(definitions: List<BodyMetricDefinition>): Single<Int> = transaction { db ->
        db.delete(TABLE, null, null)
        // The delete before it empties the table, so definitions missing from the list do not
        // survive, and an empty list leaves the table empty.
        replaceAll(TABLE, definitions.map { mapper.toContentValues(it) })
    }

    /**
     * BodyMetricDefinitionsCleanTask calls this.
     */
    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    companion object {
        const val TABLE = "body_metric_definition"
    }
}
