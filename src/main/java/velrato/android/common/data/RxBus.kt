package velrato.android.common.data

import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

/**
 * Event bus: posted events reach every current subscriber of their type; nothing is replayed.
 */
open class RxBus(private val bus: SerializedSubject<Any, Any> = SerializedSubject(PublishSubject.create<Any>())) {

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> toObservable(eventType: Class<T>): Observable<T> = bus.ofType(eventType)

    fun hasObservers(): Boolean = bus.hasObservers()
}
