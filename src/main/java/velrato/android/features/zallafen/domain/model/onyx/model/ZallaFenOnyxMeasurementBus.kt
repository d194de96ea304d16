package velrato.android.features.zallafen.domain.model.onyx.model

import velrato.android.features.zallafen.domain.model.onyx.ZallaFenOnyxNewMeasurement
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Carries the scale's raw notifications from the GATT callback to the measure screen.
 */
class ZallaFenOnyxMeasurementBus @Inject constructor() {

    companion object {
        val subject: PublishSubject<ZallaFenOnyxNewMeasurement> = PublishSubject.create()
    }
}
