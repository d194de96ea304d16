/*
 * Shows the selected client's statistics card inside a swipe-refresh layout. The presenter listens
 * to syncs only between onResume and onPause. A finished sync of the client stops the spinner and
 * reloads the cards, while a failed sync only stops the spinner.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.performance.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.home.refresh.CallbackDispatcher
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class CoachClientPerformanceFragment : Fragment(), CoachClientPerformancePresenter.View {

    @Inject
    lateinit var presenter: CoachClientPerformancePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coach_client_performance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to come before the presenter is assigned its view, because presenter is
        // unset until then.
        Injector.getFragmentComponent(this).inject(this)
        presenter.view = this
        view.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))
    }

    override fun onResume() {
        super.onResume()
        presenter.listenToSyncs()
        // The cards reload on every return to the screen, not only after a sync.
        refreshCards()
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribing here keeps sync events from reaching a paused screen; onResume subscribes
        // again.
        presenter.stopListeningToSyncs()
    }

    override fun refreshCards() {
        requireView().findViewById<StatisticsCard>(R.id.statistics_card).loadStatistics()
    }

    override fun stopRefreshing() {
        // Ends the refresh spinner; the presenter calls this after a sync finishes or fails.
        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }
}
