package velrato.android.ui.activity.presentation.widget.video.activity.presenter

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Tells the activity player views that the player state changed; a null event asks them to clear
 * the state they show.
 */
class ActivityPlayerViewBus @Inject constructor() : RxBus() {

    companion object {
        @JvmField
        val subject: PublishSubject<Any?> = PublishSubject.create()
    }
}
