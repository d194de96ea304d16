package velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter

import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoHeartRateController

/**
 * Hands the Go's readings to the measuring screen; as with the Pulse, the first reading counts as
 * the connection.
 */
class ZallaFenGoMeasureListener(private val presenter: HeartRateMeasurePresenter) : ZallaFenGoHeartRateController.Listener {

    override fun onMeasuringStarted() {
        presenter.heartRateMeasureBus.deviceStarted()
    }

    override fun onHeartRateChanged(heartRate: Int) {
        if (!presenter.isConnected) {
            presenter.markConnected()
        }
        presenter.updateHeartRate(heartRate)
    }

    override fun onMeasurementFinished() {
        presenter.heartRateMeasureBus.deviceStopped()
    }
}
