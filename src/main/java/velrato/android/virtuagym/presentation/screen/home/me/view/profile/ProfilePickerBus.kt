package velrato.android.virtuagym.presentation.screen.home.me.view.profile

import android.graphics.Bitmap
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Links the profile header, which asks for a new picture, with the screen that picks it; the
 * picked picture goes back to the header at once, before it is uploaded.
 */
class ProfilePickerBus @Inject constructor() : RxBus() {

    fun <T> subscribe(observable: Observable<T>, action: Action1<T>): Subscription = observable.subscribe(action)

    fun publishProfileImagePicked(bitmap: Bitmap) {
        sProfileImagePickedObservable.onNext(bitmap)
    }

    companion object {
        val sProfileImageClickedObservable: PublishSubject<Void> = PublishSubject.create()
        val sProfileImagePickedObservable: PublishSubject<Bitmap> = PublishSubject.create()
    }
}
