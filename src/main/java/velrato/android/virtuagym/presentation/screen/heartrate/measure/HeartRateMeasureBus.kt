/*
 * Passes the measuring screen's events through static RxJava `PublishSubject`s. Each instance
 * method only calls `onNext` on a companion subject, so all injected instances feed the same
 * subscribers. Pages subscribe to the companion fields directly. Signal-only events carry `null`
 * as `Void?`.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure

import rx.subjects.PublishSubject
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Carries the measuring screen's readings and state changes to its pages (graph, zones).
 */
class HeartRateMeasureBus @Inject constructor() : RxBus() {

    fun heartRateMeasured(heartRate: HeartRate) = heartRateMeasured.onNext(heartRate)

    fun heartRatesChanged(heartRates: List<HeartRate>) = heartRatesChanged.onNext(heartRates)

    fun deviceConnected() = deviceConnected.onNext(null)

    fun deviceStarted() = deviceStarted.onNext(null)

    fun deviceStopped() = deviceStopped.onNext(null)

    fun startMeasure() = measureStarted.onNext(null)

    fun pauseMeasure() = measurePaused.onNext(null)

    /**
     * The subjects live in the companion, so they outlive any one screen. A `PublishSubject` does
     * not replay, so a subscriber sees only events sent after it subscribed.
     */
    companion object {
        val heartRateMeasured: PublishSubject<HeartRate> = PublishSubject.create()
        val heartRatesChanged: PublishSubject<List<HeartRate>> = PublishSubject.create()
        val deviceConnected: PublishSubject<Void?> = PublishSubject.create()
        val deviceStarted: PublishSubject<Void?> = PublishSubject.create()
        val deviceStopped: PublishSubject<Void?> = PublishSubject.create()
        val measureStarted: PublishSubject<Void?> = PublishSubject.create()
        val measurePaused: PublishSubject<Void?> = PublishSubject.create()
    }
}
