package velrato.android.virtuagym.presentation.screen.profile

import android.graphics.Bitmap
import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import javax.inject.Inject

/**
 * Carries the profile header's events to the profile screen (picture tapped, profile liked) and
 * the screen's changes back to the header (a new picture, a changed header).
 */
class UserProfileBus @Inject constructor() : RxBus() {

    fun <T> subscribe(observable: Observable<T>, onNext: (T) -> Unit): Subscription = observable.subscribe { onNext(it) }

    companion object {
        val sProfileImageClickedObservable: PublishSubject<UserProfileHeaderItem> = PublishSubject.create()
        val sProfileLikedObservable: PublishSubject<UserProfileHeaderItem> = PublishSubject.create()
        val sProfileImageChangedObservable: PublishSubject<Bitmap> = PublishSubject.create()
        val headerItemUpdates: PublishSubject<UserProfileHeaderItem> = PublishSubject.create()
    }
}
