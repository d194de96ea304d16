/*
 * Shows the measuring screen's live graph and its lowest and highest readings, drawn by
 * `HeartRateGraphPagePresenter`. The fragment injects itself and starts the presenter's bus
 * subscriptions once its view exists. It stops them when the view is destroyed, so callbacks only
 * arrive while `requireView()` has a view to return.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.presenter.HeartRateGraphPagePresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateGraphView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The measuring screen's graph: the readings so far with the lowest and highest one. */
class HeartRateGraphPageFragment : Fragment(), HeartRateGraphPagePresenter.View {

    @Inject
    lateinit var presenter: HeartRateGraphPagePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_heart_rate_graph_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here rather than in `onAttach`, so `presenter` is usable only from
        // this point on.
        Injector.getFragmentComponent(this).inject(this)
        // The view is set before `subscribe`, so the first bus event already finds a view.
        presenter.view = this
        presenter.subscribe()
    }

    override fun onDestroyView() {
        // Unsubscribing before `super` stops further callbacks before the view goes away.
        presenter.unsubscribe()
        super.onDestroyView()
    }

    override fun showMinimum(heartRate: Int) {
        // The minimum also becomes the graph's lower bound, so the line's bottom follows the
        // lowest reading seen.
        requireView().findViewById<TextView>(R.id.min_heart_rate).text = getString(R.string.heart_rate_bpm, heartRate)
        requireView().findViewById<HeartRateGraphView>(R.id.graph).minimum = heartRate
    }

    override fun showMaximum(heartRate: Int) {
        requireView().findViewById<TextView>(R.id.max_heart_rate).text = getString(R.string.heart_rate_bpm, heartRate)
    }

    override fun showGraph(graphEntries: List<GraphEntry>) {
        requireView().findViewById<HeartRateGraphView>(R.id.graph).setEntries(graphEntries)
    }
}
