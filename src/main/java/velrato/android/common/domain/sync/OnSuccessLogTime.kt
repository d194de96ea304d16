package velrato.android.common.domain.sync

import velrato.android.logging.Logger
import rx.SingleSubscriber
import rx.functions.Action0

/**
 * Ends a sync step successfully: logs [message] with the time the step took (counted from this
 * object's creation) and reports [SYNCED] to the subscriber.
 */
class OnSuccessLogTime<T>(
    private val subscriber: SingleSubscriber<in T>,
    private val message: String
) : Action0 {

    private val startMillis = System.currentTimeMillis()

    @Suppress("UNCHECKED_CAST")
    override fun call() {
        Logger.d("$message in ${System.currentTimeMillis() - startMillis} ms")
        if (!subscriber.isUnsubscribed) {
            subscriber.onSuccess(SYNCED as T)
        }
    }

    companion object {
        const val SYNCED = 1
    }
}
