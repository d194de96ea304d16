/*
 * Fills the model from one decoded measurement and hands the resulting body metrics to the view.
 * The activity sets view, runs showMeasurement in a coroutine, and clears subscriptions when it is
 * destroyed.
 */
package velrato.android.virtuagym.presentation.screen.measurement.result.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.zallafen.domain.model.onyx.response.ZallaFenOnyxMeasurement
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.measurement.result.model.ZallaFenOnyxMeasurementModel
import velrato.android.virtuagym.presentation.screen.measurement.result.model.ZallaFenOnyxMeasurementModelSetMeasurement
import javax.inject.Inject

/**
 * The result of a scale measurement: shows its body metrics; saving stores them (see the save
 * click in clicklistener.DispatchingClickListener) and closes the screen.
 */
class ZallaFenOnyxMeasurementPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showMetrics(metrics: List<BodyMetric>)
        fun showSaved()
        fun close()
    }

    @Inject lateinit var model: ZallaFenOnyxMeasurementModel
    @Inject lateinit var navigator: Navigator

    /**
     * Must be set before showMeasurement or SaveMeasurementSubscription runs, since both read it.
     */
    lateinit var view: View

    val subscriptions = CompositeSubscription()

    suspend fun showMeasurement(measurement: ZallaFenOnyxMeasurement) {
        // The model step runs to completion before the metrics are read, so the view gets whatever
        // list it left in model.bodyMetrics.
        ZallaFenOnyxMeasurementModelSetMeasurement(model, measurement)()
        view.showMetrics(model.bodyMetrics)
    }
}
