/*
 * Fills the JSON object from a `FoodInstance` in its constructor. The two dates go out in
 * milliseconds and the two flags as 1 or 0.
 */
package velrato.android.common.domain.api.foodinstance.requestbody

import org.json.JSONObject
import velrato.android.common.domain.model.foodinstance.FoodInstance

/**
 * A logged food portion to store, under the names FoodInstanceJsonModel reads.
 */
class FoodInstanceJsonRequestBody(foodInstance: FoodInstance) : JSONObject() {

    init {
        // An id of 0 or less marks an entry the server has not stored, so no id is sent.
        if (foodInstance.instanceId > 0L) {
            put("id", foodInstance.instanceId)
        }
        // `putOpt` skips a null value, so a missing food id or client id leaves its key out
        // instead of sending JSON null.
        putOpt("food_id", foodInstance.foodId)
        put("date", foodInstance.date.getMillis())
        put("timestamp_edit", foodInstance.timestamp.getMillis())
        put("portion_id", foodInstance.portionId)
        put("amount", foodInstance.amount)
        // true is sent as 1 and false as 0, the same form `FoodInstanceJsonModel` reads.
        put("eaten", if (foodInstance.eaten) 1 else 0)
        put("eattime", foodInstance.eatTime)
        put("weight", foodInstance.weight)
        put("deleted", if (foodInstance.isRemoved) 1 else 0)
        putOpt("client_id", foodInstance.clientId)
    }
}
