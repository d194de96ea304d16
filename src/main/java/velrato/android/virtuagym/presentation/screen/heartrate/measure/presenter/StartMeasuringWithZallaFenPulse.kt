/*
 * Connects a ZallaFen Pulse device and routes its callbacks into the presenter. Each reading goes
 * to updateHeartRate, device start and stop events go to the bus, and disabled Bluetooth brings up
 * the enable dialog.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter

import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulseHeartRateController

internal suspend fun HeartRateMeasurePresenter.startMeasuringWithZallaFenPulse() {
    zallaFenPulseHeartRateController.apply {
        listener = object : ZallaFenPulseHeartRateController.Listener {
            override fun onHeartRateReceived(heartRate: Int) {
                // markConnected runs only on a reading that arrives while isConnected is false, so
                // the connected view and bus event are not repeated for every reading.
                if (!isConnected) {
                    markConnected()
                }

                updateHeartRate(heartRate)
            }

            override fun onIdle() {
                // no-op
            }

            override fun onDeviceStarted() {
                heartRateMeasureBus.deviceStarted()
            }

            override fun onDeviceStopped() {
                heartRateMeasureBus.deviceStopped()
            }

            override fun onBluetoothDisabled() {
                showBluetoothDialog()
            }
        }

        fullReset = false
        connect()
    }
}
