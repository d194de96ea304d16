package velrato.android.common.domain.model.bodymetric

import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import javax.inject.Inject

/**
 * Creates new, not yet synced body metrics of the active user (the selected coach client when a
 * coach logs for one).
 */
class BodyMetricFactory @Inject constructor() {

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var definitionRepository: BodyMetricDefinitionRepository

    /**
     * A metric of [definition] from a value the user entered in their own units. A value for the
     * moment of a stored measurement (an edit) takes over that measurement's row and backend id, so
     * saving it replaces the measurement.
     */
    fun create(definition: BodyMetricDefinition, displayValue: Float, timestamp: Timestamp, isDirty: Boolean): BodyMetric =
        BodyMetric(
            localId = 0,
            remoteId = 0,
            userId = userDetails.activeUserId.toLong(),
            type = definition.key,
            typeName = definition.name,
            unit = definition.unit,
            value = unitSystemConverter.convertToStoredValue(displayValue, definition),
            timestamp = timestamp,
            isDirty = isDirty,
            isDeleted = false
        ).apply {
            SqlQueryBuilder().selectAll().from(BodyMetricRepository.TABLE).where("user_id").isEqualTo(userId)
                .and("key").isEqualTo(type).and("timestamp").isEqualTo(timestamp.getSeconds()).and("deleted").isEqualTo(0)
                .limit(1).build().execute().use {
                    if (it.moveToFirst()) {
                        localId = CursorHelper.getLong(it, "_id")
                        remoteId = CursorHelper.getLong(it, "id")
                    }
                }
        }

    /**
     * A metric of the definition with [key] from a value the user entered in their own units. A key
     * without a stored definition keeps the value as it is.
     */
    fun createBodyMetric(key: String, displayValue: Float, timestamp: Timestamp, isDirty: Boolean): BodyMetric {
        val definition = findDefinition(key)
        return if (definition != null) {
            create(definition, displayValue, timestamp, isDirty)
        } else {
            create(key, displayValue, timestamp, isDirty)
        }
    }

    /**
     * A metric from a value that is already in the stored unit (devices measure in metric units).
     */
    @JvmOverloads
    fun create(key: String, storedValue: Float, timestamp: Timestamp, isDirty: Boolean = true): BodyMetric {
        val definition = findDefinition(key)
        return BodyMetric(
            localId = 0,
            remoteId = 0,
            userId = userDetails.activeUserId.toLong(),
            type = key,
            typeName = definition?.name ?: key,
            unit = definition?.unit,
            value = storedValue,
            timestamp = timestamp,
            isDirty = isDirty,
            isDeleted = false
        )
    }

    private fun findDefinition(key: String): BodyMetricDefinition? {
        val cursor = SqlQueryBuilder().selectAll().from(DEFINITION_TABLE).where("key").isEqualTo(key).limit(1).build().execute()
        return cursor.use {
            if (it.moveToFirst()) definitionMapper.fromCursor(it) else null
        }
    }

    private val definitionMapper = BodyMetricDefinitionMapper()

    companion object {
        private const val DEFINITION_TABLE = "body_metric_definition"
    }
}
