/*
 * Wraps a no-argument function as an Rx Action1 that ignores its value; only kind 0 runs the
 * function.
 */
package app.listeners

import rx.functions.Action1

internal class Function0Action(private val function: Function0<Unit>,
                               private val kind: Int
) : Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            0 -> function.invoke()
            else -> {
                // Errors are ignored.
            }
        }
    }
}
