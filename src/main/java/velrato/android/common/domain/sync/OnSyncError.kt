package velrato.android.common.domain.sync

import rx.SingleSubscriber
import rx.functions.Action1

/**
 * Ends a sync step with [error]; the error goes to the subscriber unchanged.
 */
class OnSyncError(private val subscriber: SingleSubscriber<*>) : Action1<Throwable> {

    override fun call(error: Throwable) {
        if (!subscriber.isUnsubscribed) {
            subscriber.onError(error)
        }
    }
}
