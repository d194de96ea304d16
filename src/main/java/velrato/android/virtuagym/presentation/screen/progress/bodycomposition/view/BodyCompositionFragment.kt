/*
 * Hosts the body composition tab: it injects the presenter, registers itself as the presenter's
 * View and asks it to reload on every resume. The presenter's callbacks fill the pie, the water
 * circle and the metric list, or show the no_content view. List taps come back through
 * onItemClicked and go to the presenter with the metric key. Clearing the presenter's
 * subscriptions in onDestroyView stops callbacks that would call requireView once the view is
 * gone.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.AnimationUpdateHandler
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.widget.percentagecircle.PercentageCircle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionItem
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter.BodyCompositionPresenter
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.BodyCompositionPieChart
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.list.BodyCompositionListAdapter
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.list.BodyCompositionListViewHolder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Locale
import javax.inject.Inject

/**
 * The progress overview's body composition tab; tapping the pie opens the weight graph, a metric
 * of the list its own graph.
 */
class BodyCompositionFragment : Fragment(), BodyCompositionPresenter.View, BodyCompositionListViewHolder.Listener {

    @Inject
    lateinit var presenter: BodyCompositionPresenter

    /**
     * Created with the fragment, so it outlives view recreation and keeps the last items until the
     * presenter sends new ones.
     */
    private val adapter = BodyCompositionListAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_body_composition, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to come before presenter.view is set, because presenter is lateinit.
        Injector.getFragmentComponent(this).inject(this)
        presenter.view = this
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BodyCompositionFragment.adapter
        }
        view.findViewById<View>(R.id.pie_chart).setOnClickListener(DispatchingClickListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, for example after returning from a metric's graph.
        presenter.loadComposition()
    }

    override fun onDestroyView() {
        presenter.subscriptions.clear()
        super.onDestroyView()
    }

    override fun showComposition(fatPercentage: Float, musclePercentage: Float, bonePercentage: Float) {
        requireView().findViewById<BodyCompositionPieChart>(R.id.pie_chart).setComposition(fatPercentage, musclePercentage, bonePercentage)
        // Hides the empty state once values have arrived.
        requireView().findViewById<View>(R.id.no_content).visibility = View.GONE
    }

    override fun showWater(waterPercentage: Float?) {
        val view = requireView()
        view.findViewById<PercentageCircle>(R.id.water).percentage = waterPercentage ?: 0f
        // Shows one decimal in the default locale, so 55.25 appears as 55.3%. A null value shows
        // as a dash with an empty circle.
        view.findViewById<TextView>(R.id.water_value).text = waterPercentage?.let { String.format(Locale.getDefault(), "%.1f%%", it) } ?: "-"
        // Runs a 0 to 1 animation over FADE_DURATION milliseconds, and its updates go to
        // AnimationUpdateHandler with this fragment.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FADE_DURATION
            addUpdateListener(AnimationUpdateHandler(this@BodyCompositionFragment))
            start()
        }
    }

    override fun showItems(items: List<BodyCompositionItem>) {
        adapter.items = items
    }

    override fun showEmpty() {
        // Only the list is cleared; the pie and water keep their last values behind the empty
        // state.
        adapter.items = emptyList()
        requireView().findViewById<View>(R.id.no_content).visibility = View.VISIBLE
    }

    override fun onItemClicked(item: BodyCompositionItem) {
        presenter.onBodyMetricClicked(item.key)
    }

    companion object {
        private const val FADE_DURATION = 600L
    }
}
