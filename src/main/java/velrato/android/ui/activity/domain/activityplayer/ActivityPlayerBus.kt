package velrato.android.ui.activity.domain.activityplayer

import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Event bus of the activity player's screens: events posted reach the current subscribers. Every
 * instance shares one stream, so the player's clock reaches the presenters injected apart from it.
 */
class ActivityPlayerBus @Inject constructor() : RxBus(events) {

    companion object {
        private val events = SerializedSubject<Any, Any>(PublishSubject.create<Any>())
    }
}
