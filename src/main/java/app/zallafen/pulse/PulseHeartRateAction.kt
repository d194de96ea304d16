/*
 * Sends emitted values to a pulse heart-rate controller by type. Type 0 stops measuring and tells
 * the listener, types 1 and 2 both run the heart-rate check, and anything else reports a timeout.
 * p0 is never read.
 */
package app.zallafen.pulse

import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulseHeartRateController

// The type picks which controller callback handles the emitted value.
class PulseHeartRateAction(val controller: ZallaFenPulseHeartRateController, val type: Int) : rx.functions.Action1<Any?> {
    override fun call(p0: Any?) {
        when(type){
            0 -> {
                controller.stopMeasurement()
                controller.listener!!.onMeasurementStopped()
            }
            1 -> ZallaFenPulseHeartRateController.checkHeartRate(controller)
            2 -> ZallaFenPulseHeartRateController.checkHeartRate(controller)
            else -> controller.listener!!.onMeasurementTimedOut()
        }
    }
}
