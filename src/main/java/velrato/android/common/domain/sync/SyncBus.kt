package velrato.android.common.domain.sync

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import javax.inject.Inject

/**
 * Tells screens how syncs go: started, each finished part, errors and failed runs. Every instance
 * shares one stream, so a worker's bus reaches the screens' buses. Listeners are called on the
 * main thread and only hear events posted after they subscribed.
 */
class SyncBus @Inject constructor() {

    sealed class SyncEvent {
        class Started(val options: SyncOptions) : SyncEvent()
        class Finished(val options: SyncOptions) : SyncEvent()
        class Error(val message: String) : SyncEvent()
        class Failed(val options: SyncOptions) : SyncEvent()
    }

    fun postSyncStarted(options: SyncOptions) = events.onNext(SyncEvent.Started(options))

    fun postSyncFinished(options: SyncOptions) = events.onNext(SyncEvent.Finished(options))

    fun postSyncError(message: String) = events.onNext(SyncEvent.Error(message))

    fun postSyncFailed(options: SyncOptions) = events.onNext(SyncEvent.Failed(options))

    fun subscribeToSyncStarted(onStarted: () -> Unit): Subscription =
        observe<SyncEvent.Started>().subscribe { onStarted() }

    fun subscribeToSyncFinished(action: OnSyncFinishedAction): Subscription =
        observe<SyncEvent.Finished>().subscribe { action.call(it.options) }

    fun subscribeToSyncError(onError: (String) -> Unit): Subscription =
        observe<SyncEvent.Error>().subscribe { onError(it.message) }

    fun subscribeToSyncFailed(onFailed: () -> Unit): Subscription =
        observe<SyncEvent.Failed>().subscribe { onFailed() }

    private inline fun <reified E : SyncEvent> observe(): Observable<E> =
        events.ofType(E::class.java).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread())

    companion object {
        private val events = SerializedSubject<SyncEvent, SyncEvent>(PublishSubject.create())
    }
}
