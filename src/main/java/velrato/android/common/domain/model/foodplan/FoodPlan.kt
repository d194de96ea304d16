package velrato.android.common.domain.model.foodplan

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight

/**
 * A nutrition plan of the user: the diet, the daily targets it gives and the lifestyle answers it
 * was calculated from. [id] is the local row id, null before the plan is stored.
 */
class FoodPlan(
    val id: Long?,
    val serverId: Long,
    val userId: Int,
    val diet: Diet,
    val weight: Weight,
    val calories: Int,
    val protein: Int,
    val fats: Int,
    val carbs: Int,
    val dailyNeed: Int,
    val startDate: Timestamp,
    val endDate: Timestamp,
    val workHours: Int,
    val workDays: Int,
    val sleepTime: Int,
    val activeType: Int,
    val workType: Int,
    var isDirty: Boolean,
    val dateCreated: Timestamp,
    var dateEdited: Timestamp
)
