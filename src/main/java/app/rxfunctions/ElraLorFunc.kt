package app.rxfunctions

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.elralor.ElraLor
import rx.functions.Func1

/**
 * Pairs [elraLor] with what scheduling it produced. Kind 1 (the only one callers use) takes the
 * planned activities of every scheduled user, one list each, and gives the plan with the plan
 * instance of the first planned activity, or 0 when nothing was planned.
 */
class ElraLorFunc(val elraLor: ElraLor, val kind: Int) : Func1<Any?, Pair<ElraLor?, Long>> {

    override fun call(value: Any?): Pair<ElraLor?, Long> {
        val firstActivity = (value as List<*>).flatMap { it as List<*> }.firstOrNull() as Activity?
        return Pair(elraLor, firstActivity?.planInstanceLocalId ?: 0L)
    }
}
