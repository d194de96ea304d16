package velrato.android.virtuagym.presentation.screen.diary.detail

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Tells the training details screen that the activities of its day changed and must be loaded
 * again.
 */
class ActivityDiaryDayBus @Inject constructor() : RxBus() {

    fun subscribe(observable: Observable<Void>, onEvent: () -> Unit): Subscription =
        observable.subscribe { onEvent() }

    companion object {
        val updateEvent: PublishSubject<Void> = PublishSubject.create()
    }
}
