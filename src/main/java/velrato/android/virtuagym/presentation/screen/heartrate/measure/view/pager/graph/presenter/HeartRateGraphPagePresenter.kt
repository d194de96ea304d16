package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.presenter

import app.heartrate.graph.HeartRateGraphAction
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import javax.inject.Inject

/**
 * The graph page of the measuring screen: plots the readings while measuring and shows the lowest
 * and highest reading so far. A pause stops the plotting until measuring starts again.
 */
class HeartRateGraphPagePresenter @Inject constructor() : Presenter() {

    interface View {
        fun showMinimum(heartRate: Int)
        fun showMaximum(heartRate: Int)
        fun showGraph(graphEntries: List<GraphEntry>)
    }

    lateinit var view: View

    var isActive = false
    var minHeartRate = Int.MAX_VALUE
    var maxHeartRate = 0

    private val subscriptions = CompositeSubscription()

    fun subscribe() {
        subscriptions.add(HeartRateMeasureBus.measurePaused.observeOn(AndroidSchedulers.mainThread()).subscribe(HeartRateGraphAction(this, 0)))
        subscriptions.add(HeartRateMeasureBus.heartRatesChanged.observeOn(AndroidSchedulers.mainThread()).subscribe(HeartRateGraphAction(this, 1)))
        subscriptions.add(HeartRateMeasureBus.measureStarted.observeOn(AndroidSchedulers.mainThread()).subscribe(HeartRateGraphAction(this, 2)))
    }

    fun unsubscribe() {
        subscriptions.clear()
    }
}
