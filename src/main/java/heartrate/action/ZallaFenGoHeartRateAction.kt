/*
 * Rx action for the ZallaFen Go heart rate controller: kind 1 tells the controller's listener that
 * measurement finished, and every other kind passes the controller to the static update handler,
 * ignoring the event value.
 */
package heartrate.action

import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoHeartRateController

import rx.functions.Action1

class ZallaFenGoHeartRateAction(val heartRateController: ZallaFenGoHeartRateController, val kind: Int) : Action1<Any> {
    override fun call(t: Any?) {
        when (kind) {
            0 -> {
                ZallaFenGoHeartRateController.handleHeartRateUpdate(heartRateController)
            }
            1 -> {
                heartRateController.listener!!.onMeasurementFinished()
            }
            else -> {
                ZallaFenGoHeartRateController.handleHeartRateUpdate(heartRateController)
            }
        }
    }
}
