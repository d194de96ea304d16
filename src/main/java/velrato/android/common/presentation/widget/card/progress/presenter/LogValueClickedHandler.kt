/*
 * Opens the value dialog for a chosen metric definition, wiring a ValueDialogListener back to the
 * card presenter.
 */
package velrato.android.common.presentation.widget.card.progress.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition

class LogValueClickedHandler(private val presenter: ProgressCardPresenter) : (BodyMetricDefinition) -> Unit {

    override fun invoke(bodyMetricDefinition: BodyMetricDefinition) {
        val listener = ValueDialogListener(presenter)
        // bodyMetric is read at click time and is null if the last fetch returned no metrics.
        presenter.bodyMetricDialogPresenter.showValueDialog(bodyMetricDefinition, presenter.bodyMetric, Timestamp.now(), listener)
    }
}
