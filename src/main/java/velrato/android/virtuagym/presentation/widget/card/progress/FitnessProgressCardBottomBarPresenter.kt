/*
 * Decides how a body metric gets logged from a progress card's bottom bar. showLogOptions stores
 * the metric and the fallback action in fields. It then asks zallaFenOnyx whether it has a name
 * and supports the metric's identifier. If both hold, it shows a two-item dialog; otherwise it
 * runs the action at once. invokeDefaultAction reads those stored fields, so it depends on
 * showLogOptions having run first.
 */
package velrato.android.virtuagym.presentation.widget.card.progress

import android.app.Activity
import android.app.AlertDialog
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.card.progress.view.ProgressCardBottomBarPresenter
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyx
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class FitnessProgressCardBottomBarPresenter @Inject constructor() :
    ProgressCardBottomBarPresenter() {

    /*
      Offers logging with the Neo Health Onyx scale next to logging manually,
      when the scale supports the chosen body metric.
       */
    @Inject
    lateinit var zallaFenOnyx: ZallaFenOnyx

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var activity: Activity
    /*
    Kept for the log option dialog's click handler.
     */
    lateinit var bodyMetricDefinition: BodyMetricDefinition
    /**
     * Set together with bodyMetricDefinition on each showLogOptions call, so calling
     * invokeDefaultAction before the first call throws on the uninitialized lateinit.
     */
    lateinit var defaultAction: (BodyMetricDefinition) -> Unit

    override fun showLogOptions(
        bodyMetricDefinition: BodyMetricDefinition,
        action: (BodyMetricDefinition) -> Unit
    ) {
        this.bodyMetricDefinition = bodyMetricDefinition
        this.defaultAction = action
        val metrics = zallaFenOnyx.getSupportedMetrics()
        val hasThisMetric = metrics.contains(this.bodyMetricDefinition.identifier)
        // Both a non-null, non-empty name and support for this identifier are needed; an empty
        // name skips the dialog and logs manually.
        if (!zallaFenOnyx.name.isNullOrEmpty() && hasThisMetric) {
            val options = arrayOf<CharSequence>(
                resourceRetriever.getString(R.string.log_manually),
                resourceRetriever.getString(R.string.log_with_scale)
            )

            val builder = AlertDialog.Builder(activity).apply {
                // which is the tapped item's index into options: 0 is manual logging, and any
                // other index (only 1 here) opens the measurement screen.
                setItems(options) { _, which ->
                    if (which == 0) {
                        invokeDefaultAction()
                    } else {
                        navigator.navigateToZallaFenOnyxMeasurement()
                    }
                }
            }
            builder.show()

        } else {
            invokeDefaultAction()
        }
    }

    /**
     * Uses the stored fields, so a dialog tap acts on the metric from the most recent
     * showLogOptions call.
     */
    fun invokeDefaultAction() {
        defaultAction(bodyMetricDefinition)
    }
}
