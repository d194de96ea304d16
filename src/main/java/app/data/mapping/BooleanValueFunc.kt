package app.data.mapping

import rx.functions.Func1

/**
 * Ignores its input and emits the captured [value], e.g. to pass a result on after a write.
 */
class BooleanValueFunc<T>(private val value: T) : Func1<Any?, T> {

    override fun call(ignored: Any?): T = value
}
