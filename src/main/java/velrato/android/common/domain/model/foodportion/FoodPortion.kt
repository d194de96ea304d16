package velrato.android.common.domain.model.foodportion

import velrato.android.common.data.unit.Timestamp

/**
 * A portion size of a food (for example "1 slice", 30 g). [localId] is the row id, [remoteId] the
 * server's portion id (0 until synced). [timestampDeleted] is 0 while the portion is in use.
 */
class FoodPortion(
    var localId: Long,
    var remoteId: Long,
    var foodId: String?,
    var localFoodId: Long,
    var name: String?,
    var amount: Double,
    var weight: Double,
    var timestampEdit: Timestamp,
    var timestampDeleted: Long,
    var isDirty: Boolean
)
