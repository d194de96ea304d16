package velrato.android.common.domain.model.foodinstance

import velrato.android.common.data.unit.Timestamp

/**
 * One logged food: [amount] portions of portion [portionId] of food [foodId] on [date]. [id] is
 * the local row id (0 when not stored yet), [instanceId] the server id (0 when not synced yet).
 */
class FoodInstance(
    var id: Long,
    var instanceId: Long,
    var foodId: String?,
    var localFoodId: Long,
    var date: Timestamp,
    var timestamp: Timestamp,
    var portionId: Int,
    var localPortionId: Long,
    var amount: Double,
    var eaten: Boolean,
    var eatTime: Long,
    var weight: Double,
    var isRemoved: Boolean,
    var isDirty: Boolean,
    var clientId: String?
)
