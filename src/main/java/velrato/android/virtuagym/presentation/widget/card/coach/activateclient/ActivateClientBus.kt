package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Tells the activate-client card that an invitation was sent, so it reloads the client.
 */
class ActivateClientBus @Inject constructor() : RxBus() {

    fun notifyInviteSent() {
        sItemClickedObservable.onNext(null)
    }

    fun <T> observe(observable: Observable<T>, action: Action1<in T>): Subscription = observable.subscribe(action)

    companion object {
        val sItemClickedObservable: PublishSubject<Void> = PublishSubject.create()
    }
}
