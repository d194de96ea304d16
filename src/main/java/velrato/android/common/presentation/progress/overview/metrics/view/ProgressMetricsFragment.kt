package velrato.android.common.presentation.progress.overview.metrics.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.dispatch.DispatchRunnable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The metrics tab of the progress overview: one progress card per metric the user chose, in the
 * chosen order. The cards load again when the screen returns and when a value was logged.
 */
class ProgressMetricsFragment : Fragment() {

    private val progressOverviewBus = ProgressOverviewBus()
    private var updates: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_progress_metrics, container, false)

    override fun onResume() {
        super.onResume()
        showMetrics()
        updates = progressOverviewBus.updates
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showMetrics() }
    }

    override fun onPause() {
        updates?.unsubscribe()
        updates = null
        super.onPause()
    }

    /** Reuses the cards already shown, adds the missing ones and drops the extra ones. */
    private fun showMetrics() {
        val container = view?.findViewById<LinearLayout>(R.id.container) ?: return
        val types = VelratoAppBase.prefs.defaultSelectTypes
        types.forEachIndexed { index, type ->
            val card = container.getChildAt(index) as ProgressCard? ?: ProgressCard(requireContext()).also {
                container.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                it.setTargetDestination(ProgressCard.Destination.PROGRESS_DETAIL)
            }
            card.setType(type)
            card.refresh()
        }
        DispatchRunnable(this, types).run()
    }
}
