/*
 * A RxJava FuncN combines the results of several sources, and the action code picks how. Action 0
 * and any unknown code collect the non-null items into an Activity list. Actions 1 to 3 ignore
 * their inputs and return 0. Action 4 copies every item in order, nulls included. The companion
 * holds shared instances for each code.
 */
package activity.rx

import velrato.android.activity_core.domain.model.activity.Activity
import rx.functions.FuncN

class ActivityListFunc(@JvmField val action: Int) : FuncN<Any?>
{
    override fun call(vararg innerList : Any?) =
        when(action)
        {
            0 -> {
                val result = ArrayList<Activity>()

                for (item in innerList)
                    // Nulls are skipped, but any non-null item that is not an Activity throws at
                    // the cast.
                    if (item != null) result += item as Activity

                result
            }
            1, 2, 3 -> 0
            4 -> {
                val result = ArrayList<Any?>(innerList.size)
                for (item in innerList) result.add(item)
                result
            }
            else -> {
                val result = ArrayList<Activity>()

                for (item in innerList)
                    if (item != null) result += item as Activity

                result
            }
        }

    companion object
    {
        @JvmField val ACTIVITY_COLLECTOR = ActivityListFunc(0)
        @JvmField val ZERO_RESULT_A = ActivityListFunc(1)
        @JvmField val ZERO_RESULT_B = ActivityListFunc(2)
        @JvmField val ZERO_RESULT_C = ActivityListFunc(3)
        @JvmField val LIST_COPIER = ActivityListFunc(4)
    }
}
