package velrato.android.ui.activity.presentation.screen.activity.history.view

import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Carries the taps on the bars of the history graph and on the rows of the history list to the
 * history screen. Nothing is replayed: only the taps made while subscribed arrive.
 */
class ActivityHistoryBus @Inject constructor() : RxBus() {

    fun subscribe(events: Observable<Any>, onEvent: Action1<Any>): Subscription = events.subscribe(onEvent)

    companion object {
        @JvmField
        val graphItemClicked: PublishSubject<Any> = PublishSubject.create()

        @JvmField
        val listItemClicked: PublishSubject<Any> = PublishSubject.create()

        @JvmField
        val onGraphItemClicked: Observable<Any> = graphItemClicked.asObservable()

        @JvmField
        val onListItemClicked: Observable<Any> = listItemClicked.asObservable()
    }
}
