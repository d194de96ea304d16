package velrato.android.common.presentation.progress.detail.model

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.extensions.await
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import rx.Single
import javax.inject.Inject

/**
 * Loads the active user's measurements of one metric for the progress detail screen and card.
 */
class ProgressTrackerDetailInteractor @Inject constructor() {

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var dataMapper: BodyMetricDataMapper

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var userDetails: UserDetails

    /** The measurements of the last [loadGraphEntries], oldest first. */
    var bodyMetrics: List<BodyMetric> = emptyList()
        private set

    /** Measurements loaded before, by metric key and time frame start; clear it after a change. */
    val graphCache: MutableMap<String, List<BodyMetric>> = mutableMapOf()

    /** One graph point a day, in the user's units, from the start of [timeFrame] until now. */
    suspend fun loadGraphEntries(definition: BodyMetricDefinition, timeFrame: TimeFrame): GraphDayEntries {
        val cacheKey = "${definition.key}@${timeFrame.dateFrom.getSeconds()}"
        bodyMetrics = graphCache[cacheKey] ?: bodyMetricRepository.select(
            SqlQueryBuilder().selectAll().from(BodyMetricRepository.TABLE)
                .where("user_id").isEqualTo(userDetails.activeUserId.toLong())
                .and("key").isEqualTo(definition.key)
                .and("deleted").isEqualTo(0)
                .and("timestamp").greaterThanOrEqual(timeFrame.dateFrom.getSeconds())
                .orderBy("timestamp ASC")
                .build()
        ).await().also { graphCache[cacheKey] = it }
        return GraphDayEntries.fromBodyMetrics(bodyMetrics) { unitSystemConverter.convertToDisplayValue(it, definition) }
    }

    /**
     * Marks the measurements deleted; the next sync removes them from the server and then from
     * the device. The Single gives how many were marked.
     */
    fun deleteBodyMetrics(bodyMetrics: List<BodyMetric>): Single<Int> {
        bodyMetrics.forEach {
            it.isDeleted = true
            it.isDirty = true
        }
        graphCache.clear()
        return dataMapper.insert(bodyMetrics)
    }

    /** The active user's newest measurement of the metric [type], or null when there is none. */
    suspend fun getLatestBodyMetric(type: String): BodyMetric? =
        bodyMetricRepository.findByKey(userDetails.activeUserId.toLong(), type).await().firstOrNull()
}
