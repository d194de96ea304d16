package r3

import rx.Single
import rx.functions.FuncN

/**
 * Zips the results of [singles] into one list, in the order of [singles]; the zip emits once every
 * single has emitted.
 */
class SingleListZipper(private val singles: List<Single<*>>) : FuncN<List<Any?>> {

    override fun call(vararg args: Any?): List<Any?> {
        val results = ArrayList<Any?>(singles.size)
        results.addAll(args)
        return results
    }
}
