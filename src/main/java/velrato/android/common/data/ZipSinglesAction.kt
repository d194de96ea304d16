package velrato.android.common.data

import rx.Single
import rx.SingleSubscriber

/**
 * Runs all singles together and emits their results, in the given order, once every one has
 * succeeded; the first error ends it. No singles give an empty list at once.
 */
class ZipSinglesAction(private val singles: List<Single<*>>) : Single.OnSubscribe<List<Any?>> {

    override fun call(subscriber: SingleSubscriber<in List<Any?>>) {
        if (singles.isEmpty()) {
            subscriber.onSuccess(emptyList())
            return
        }
        val zipped = Single.zip(singles) { results -> results.toList() }
        subscriber.add(zipped.subscribe({ subscriber.onSuccess(it) }, { subscriber.onError(it) }))
    }
}
