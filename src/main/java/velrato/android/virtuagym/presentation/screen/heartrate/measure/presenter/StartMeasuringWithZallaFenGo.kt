/*
 * Starts a ZallaFen Go session with a ZallaFenGoMeasureListener bound to this presenter, keeping
 * the connection open after measuring.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter

internal suspend fun HeartRateMeasurePresenter.startMeasuringWithZallaFenGo() {
    zallaFenGoHeartRateController.apply {
        listener = ZallaFenGoMeasureListener(this@startMeasuringWithZallaFenGo)
        disconnectAfterMeasuring = false
        startMeasuring()
    }
}
