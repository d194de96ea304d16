package velrato.android.virtuagym.presentation.widget.weekschedule.model

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Carries the taps on the week schedule widget's empty state to the screen that hosts it.
 */
class GalleLioBus @Inject constructor() : RxBus() {

    fun subscribe(observable: Observable<Void>, onEvent: () -> Unit): Subscription =
        observable.subscribe { onEvent() }

    companion object {
        val emptyStateClicked: PublishSubject<Void> = PublishSubject.create()
    }
}
