/*
 * Stops measuring and, once the device reports disconnection, clears the notification through
 * super and then closes the screen.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter

import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.HeartRateMeasurePresenter.BLEDisconnectListener

fun HeartRateMeasurePresenter.stopAndFinish() {
    stopMeasuring(object : BLEDisconnectListener() {

        override fun onDisconnect() {
            super.onDisconnect()

            view.finishScreen()
        }
    })
}
