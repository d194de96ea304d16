package velrato.android.common.domain.sync

import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

/**
 * One step of a sync task (a download or a send). The subscribing thread is blocked until [run]
 * is done; then the subscriber gets one success, or the error that ended the step.
 */
abstract class SyncStep(private val description: String) : Single.OnSubscribe<Number> {

    protected abstract suspend fun run()

    override fun call(subscriber: SingleSubscriber<in Number>) {
        val onSuccessLogTime = OnSuccessLogTime<Number>(subscriber, description)
        val onSyncError = OnSyncError(subscriber)
        runBlocking {
            try {
                run()
                onSuccessLogTime.call()
            } catch (e: Throwable) {
                Logger.log(e)
                onSyncError.call(e)
            }
        }
    }

    fun execute(): Single<Number> = Single.create(this)
}
