package results

import rx.functions.Func1
import velrato.android.activity_core.domain.model.elralor.ElraLor

/**
 * Pairs a plan definition with what was done for it. Mode 2 pairs it with the list of results
 * (e.g. what scheduling it for each user gave); any other mode with the number of results.
 */
class PlanDefinitionResultFunc(val elraLor: ElraLor?, val mode: Int) : Func1<List<*>, Pair<ElraLor?, Any>> {

    override fun call(results: List<*>): Pair<ElraLor?, Any> = when (mode) {
        2 -> Pair(elraLor, results)
        else -> Pair(elraLor, results.size.toLong())
    }
}
