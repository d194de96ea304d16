package velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject
import javax.inject.Inject

class ZallaFenBus @Inject constructor() : RxBus() {
    companion object {

        /**
         * Emits when the device scanner dialog is cancelled.
         */
        val dismissSubject = PublishSubject.create<Void>()
    }
}
