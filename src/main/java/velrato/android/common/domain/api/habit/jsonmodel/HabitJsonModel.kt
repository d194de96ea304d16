package velrato.android.common.domain.api.habit.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A habit as the API sends it: preferred days as the stored day string, times in milliseconds.
 * Property names are the JSON names.
 */
data class HabitJsonModel(
    val guid: String = "",
    val user_id: Long = 0,
    val habit_type: String = "",
    val enabled: Boolean = true,
    val daily_goal: Float = 0f,
    val preferred_days: String = "",
    val timestamp_start: Long = 0,
    val timestamp_edit: Long = 0
) : JsonModel
