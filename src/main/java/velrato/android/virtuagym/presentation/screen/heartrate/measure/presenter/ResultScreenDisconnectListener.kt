/*
 * Stops measuring and, once the device reports disconnection, clears the notification through
 * super and opens the measurement result screen. The draft is built from the squashed heart rates,
 * the device model and model.activityInfo, which must be non-null.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter

import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.HeartRateMeasurePresenter.BLEDisconnectListener

fun HeartRateMeasurePresenter.goToResultScreen() {
    stopMeasuring(object : BLEDisconnectListener() {

        override fun onDisconnect() {
            super.onDisconnect()

            navigator.startHeartRateMeasurementActivity(
                heartRateMeasurementDraftFactory.create(
                    model.activityInfo!!,
                    heartRateSquasher.getSquashedHeartRates(),
                    model.getDeviceModel()
                )
            )
        }
    })
}
