package velrato.android.features.habits.domain.model.habitactivity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type

/**
 * A done activity as habits count it. [id] is the activity's day as "yyyy-MM-dd", so activities
 * group by day; [intensity] is the definition's MET value.
 */
class HabitActivity(
        val id: String,
        val type: Type,
        val intensity: Double,
        val activity: Activity
)
