package velrato.android.virtuagym.presentation.navigation

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Carries the deep links that the open home screen handles itself (connect to virtual cycling,
 * connect to the gym Wi-Fi) from the link handler to it. The events carry no value.
 */
class DeeplinkBus @Inject constructor() : RxBus() {

    class Events {
        val subject: PublishSubject<Any?> = PublishSubject.create()
    }

    companion object {
        val virtualCyclingEvent = Events()
        val merakiWifiEvent = Events()
    }
}
