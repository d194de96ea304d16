package velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/** Tells the screen that Back popped the entry the back stack handler added. */
class FragmentBackStackHandlerBus @Inject constructor() : RxBus() {

    fun subscribeToBackStackPopped(action: Action1<Any?>): Subscription = sOnBackStackPopped.subscribe(action)

    companion object {
        val sOnBackStackPopped: PublishSubject<Any?> = PublishSubject.create()
    }
}
