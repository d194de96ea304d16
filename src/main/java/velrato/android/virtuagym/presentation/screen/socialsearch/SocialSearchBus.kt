package velrato.android.virtuagym.presentation.screen.socialsearch

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Carries the search query typed in the social search screen to each of its result pages.
 */
class SocialSearchBus @Inject constructor() : RxBus() {

    fun <T> subscribe(observable: Observable<T>, onEvent: (T) -> Unit): Subscription =
        observable.subscribe { onEvent(it) }

    companion object {
        val sOnQueryChangedObservable: PublishSubject<String> = PublishSubject.create()
    }
}
