package velrato.android.common.data.rxjava

import rx.functions.Func1

/**
 * Takes the first element of a list; an empty list gives null.
 */
class GetOne : Func1<Any?, Any?> {

    override fun call(list: Any?): Any? = (list as List<*>).firstOrNull()
}
