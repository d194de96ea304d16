package velrato.android.common.domain.model.fooddefinition

import velrato.android.common.data.unit.Timestamp

/**
 * A food the user can log, with its nutrients per 100 g. [localId] is the row id; [remoteId] and
 * [remoteUrl] are set once the server knows the food.
 */
class FoodDefinition(
    var localId: Long,
    var remoteId: Long?,
    var remoteUrl: String?,
    var name: String?,
    var brand: String?,
    var kcal: Double,
    var protein: Double,
    var carbs: Double,
    var fat: Double,
    var modified: Timestamp,
    var isDirty: Boolean
)
