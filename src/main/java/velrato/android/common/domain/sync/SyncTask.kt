package velrato.android.common.domain.sync

import rx.Observable
import rx.Single

/**
 * A part of a sync. [execute] runs it when subscribed and emits [SYNCED], or [SKIPPED] when the
 * part may not run for this user; the first failing step fails the whole task.
 */
abstract class SyncTask {

    abstract fun execute(): Single<Number>

    fun sync(): Single<Number> = execute()

    /** Runs [steps] one after another; each starts only once the one before it has succeeded. */
    protected fun inOrder(vararg steps: Single<*>): Single<Number> =
        Observable.concat(steps.map { it.toObservable() }).toList().map<Number> { SYNCED }.toSingle()

    protected fun step(step: Single.OnSubscribe<Number>): Single<Number> = Single.create(step)

    companion object {
        const val SYNCED = 1
        const val SKIPPED = 0
    }
}
