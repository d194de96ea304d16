/*
 * Acts on a scanned QR JSON result: action 0 destructures it and picks a destination, while any
 * other action just finishes scanning.
 */
package qrscanner.callbacks

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.scanner.model.QrJsonScanResult
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerJsonContentDelegate
import rx.functions.Action1

class QrScannerResultHandler2(private val delegate: QrScannerJsonContentDelegate, private val action: Int) : Action1<Any> {

    override fun call(o: Any?) {
        when (action) {
            0 -> {
                val (diary, progressTracker, progressTrackerName) = o as QrJsonScanResult

                // Diary is checked first, so a result with both diary and progressTracker above 0
                // opens today's diary.
                if (diary > 0)
                    delegate.navigator.openDiaryOnDay(Timestamp.now())
                else if (progressTracker > 0)
                    // With a null name nothing is opened and scanning is not finished either.
                    progressTrackerName?.let { delegate.navigator.openFitnessProgressTracker(it) }
                else
                    delegate.finishScanning()
            }
            else -> delegate.finishScanning()
        }
    }
}
