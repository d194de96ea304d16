package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import java.io.Serializable

/**
 * The filters a club schedule opens with: the schedules ([selectedIds]), the class activities
 * ([activityDefinitionIds]) and any other filter of a schedule link's query, e.g.
 * "instructor=3,4&location=2" gives instructor [3, 4] and location [2].
 */
class ScheduleFilterModel(query: String? = null) : Serializable {

    var selectedIds: List<Long> = emptyList()
        private set

    var activityDefinitionIds: List<Long> = emptyList()
        private set

    val queryFilters: Map<String, List<String>> = parseQuery(query)

    fun setSelectedIds(ids: List<Long>) {
        selectedIds = ids
    }

    fun setActivityDefinitionIds(ids: List<Long>) {
        activityDefinitionIds = ids
    }

    fun hasActiveFilters(): Boolean =
        selectedIds.isNotEmpty() || activityDefinitionIds.isNotEmpty() || queryFilters.values.any { it.isNotEmpty() }

    private fun parseQuery(query: String?): Map<String, List<String>> {
        if (query.isNullOrBlank()) return emptyMap()
        return query.split("&")
            .mapNotNull { part ->
                val pair = part.split("=", limit = 2)
                if (pair.size == 2 && pair[0].isNotEmpty()) pair[0] to pair[1].split(",").filter { it.isNotEmpty() } else null
            }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, values) -> values.flatten() }
    }
}
