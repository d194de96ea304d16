/*
 * Rx Func1 that returns a fixed ElraLor alone or paired with data from its input, chosen by id.
 */
package elralor

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.elralor.ElraLor
import rx.functions.Func1

class ElraLorMapper2(val elraLor: ElraLor, val id: Int) : Func1<Any, Any> {

    override fun call(t: Any?): Any = when(id) {
        0 -> elraLor
        // Flattens the nested lists and takes the first Activity's localId, or 0L when there is no
        // activity or no localId.
        1 -> Pair(elraLor, (t as List<List<Activity>>).flatten().firstOrNull()?.localId ?: 0L)
        else -> Pair(elraLor, t as List<*>)
    }
}
