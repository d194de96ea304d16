/*
 * Runs insertActivities and then insertBodymetrics for one scanned model, in that order,
 * discarding both counts.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import velrato.android.virtuagym.presentation.screen.scanner.model.QrContentJsonModel

class ScannedContentInsertion(
        private val interactor: JsonQrContentInteractor,
        private val model: QrContentJsonModel
) {

    suspend operator fun invoke() {
        interactor.insertActivities(model)
        interactor.insertBodymetrics(model)
        interactor.lastBodyMetricKey
    }
}
