package velrato.android.features.zallafen.domain.model.jstyle.device.go

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Events of the band's sync service for the screens; they are delivered on the main thread.
 */
class ZallaFenGoServiceBus @Inject constructor() {

    companion object {
        /**
         * Emits when the service has sent every queued packet.
         */
        @JvmField
        val sZallaFenGoPacketQueueEmptyObservable: PublishSubject<Any> = PublishSubject.create()
    }

    fun <T> subscribe(observable: Observable<T>, action: Action1<in T>): Subscription =
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(action)
}
