/*
 * Rx mapping function whose behaviour is set by order, where 0 stores the emitted value into the
 * requester before returning its meals.
 */
package app.food.callbacks

import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester

import rx.functions.Func1

/**
 * Stores and returns the food instances loaded by the requester
 */
class FoodInstanceCallback(private val requester: FoodInstanceRequester, private val order: Int) : Func1<Any?, Any?> {

    override fun call(obj: Any?): Any? {

        when (order) {
            0 -> {
                // Unchecked cast: a non-list value throws here, but element types are never
                // verified.
                @Suppress("UNCHECKED_CAST")
                requester.meals = obj as List<Nothing>
                return requester.meals
            }
            else -> return requester.meals
        }
    }
}
