/*
 * Hosts the coach's view of one client's plan and connects its pull-to-refresh and calendar to
 * CoachClientPlanPresenter. The presenter is injected and given this fragment as its view once the
 * layout exists. Sync results are heard only between onResume and onPause. A finished sync stops
 * the spinner and redraws the calendar's selected day, while a failed one only stops the spinner.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.plan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.home.refresh.CallbackDispatcher
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter.CoachClientPlanPresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class CoachClientPlanFragment : Fragment(), CoachClientPlanPresenter.View {

    @Inject
    lateinit var presenter: CoachClientPlanPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coach_client_plan, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to come before the next line, which reads the lateinit presenter.
        Injector.getFragmentComponent(this).inject(this)
        presenter.view = this
        view.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))
    }

    override fun onResume() {
        super.onResume()
        presenter.listenToSyncs()
    }

    /**
     * Paired with listenToSyncs in onResume, so the callbacks below, which call requireView, only
     * arrive while the view exists.
     */
    override fun onPause() {
        super.onPause()
        presenter.stopListeningToSyncs()
    }

    override fun reloadDay() {
        val calendar = requireView().findViewById<CalendarWidget>(R.id.calendar_widget)
        // Asks the calendar's own presenter to show again the day already selected, so synced data
        // appears without moving the date.
        calendar.presenter.showDay(calendar.getSelectedDay())
    }

    override fun stopRefreshing() {
        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }
}
