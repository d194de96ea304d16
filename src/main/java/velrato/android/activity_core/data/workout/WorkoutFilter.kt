/*
 * Holds a workout filter as a mutable, serializable value whose defaults mean no filtering;
 * isFiltered reports whether any field departs from those defaults.
 */
package velrato.android.activity_core.data.workout

import velrato.android.activity_core.domain.db.elralor.WorkoutQueryBuilder
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.domain.model.goal.Goal
import java.io.Serializable

/**
 * Workout filter specification.
 */
data class WorkoutFilter(
    var searchQuery: String? = "",
    var showOnlyCreatedByMe: Boolean = false,
    var difficulties: List<Difficulty> = listOf(),
    var goals: List<Goal> = listOf(),
    var includeEquipment: List<FilterEquipmentItem> = listOf(),
    var duration: WorkoutQueryBuilder.WorkoutDurationOption? = null
) : Serializable {
    fun isFiltered(): Boolean {
        // A null or empty query counts as unset, so the defaults give false, while one goal or a
        // set duration alone gives true.
        return !searchQuery.isNullOrEmpty() || goals.isNotEmpty() || difficulties.isNotEmpty()
            || includeEquipment.isNotEmpty() || showOnlyCreatedByMe || duration != null
    }
}
