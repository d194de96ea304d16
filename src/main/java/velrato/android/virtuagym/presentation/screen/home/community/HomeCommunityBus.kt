package velrato.android.virtuagym.presentation.screen.home.community

import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import javax.inject.Inject

/**
 * Tells the community tab that the user picked another kind of stream content in its compose row.
 */
class HomeCommunityBus @Inject constructor() : RxBus() {

    fun <T> observe(observable: Observable<T>, action: Action1<in T>): Subscription = observable.subscribe(action)

    companion object {
        val sStreamContentTypeChangedObservable: PublishSubject<SocialUpdateRequester.ContentType> = PublishSubject.create()
    }
}
