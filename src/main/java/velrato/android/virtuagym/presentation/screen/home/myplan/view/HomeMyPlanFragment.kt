/*
 * Hosts the plan tab: it inflates the calendar layout, wires pull to refresh and hands itself to
 * HomeMyPlanPresenter as its view. The bottom navigation reports selecting and hiding through
 * screenVisible, which the presenter reads before tracking, and reselecting the tab reloads the
 * selected day. A day to show that arrives before the view exists waits in pendingRedirect until
 * onViewCreated applies it.
 */
package velrato.android.virtuagym.presentation.screen.home.myplan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.home.refresh.CallbackDispatcher
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.myplan.presenter.HomeMyPlanPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.weekschedule.view.GalleLioWidget
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The plan tab of the home screen: the day calendar with the diary of the chosen day. Other
 * screens send the user here with the day to show through [showCalendar].
 */
class HomeMyPlanFragment : Fragment(), HomeMyPlanPresenter.View, BottomNavigationItem.BottomNavItemView {

    @Inject lateinit var presenter: HomeMyPlanPresenter

    private var screenVisible = false
    /**
     * Holds only the latest day asked for before the view existed; a later request overwrites an
     * earlier one.
     */
    private var pendingRedirect: CalendarWidget.RedirectData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_my_plan, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before any refresh can start, since the presenter's sync callbacks and its tracking
        // both go through it.
        presenter.view = this
        view.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))
        pendingRedirect?.let {
            view.findViewById<CalendarWidget>(R.id.calendar_widget).redirect(it)
            pendingRedirect = null
        }
    }

    /** The week schedule lists the coming days of the diary, which other screens change. */
    override fun onResume() {
        super.onResume()
        view?.findViewById<GalleLioWidget>(R.id.week_schedule_widget)?.refresh()
    }

    /** Shows the day of [data]; before the view exists, it is shown once it does. */
    fun showCalendar(data: CalendarWidget.RedirectData) {
        val calendar = view?.findViewById<CalendarWidget>(R.id.calendar_widget)
        if (calendar != null) calendar.redirect(data) else pendingRedirect = data
    }

    override fun hideRefreshIndicator() {
        // Does nothing when the view is gone, for example when a sync finishes after the view was
        // destroyed.
        view?.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }

    override fun reloadCalendar() {
        // Reloads whichever day the widget has selected, through the widget's own presenter;
        // without a view nothing happens.
        view?.findViewById<CalendarWidget>(R.id.calendar_widget)?.let { it.presenter.loadDay(it.getSelectedDay(), null) }
    }

    override fun isScreenVisible(): Boolean = screenVisible

    override fun onBottomNavItemSelected() {
        // Visibility is recorded even before injection. Tracking also needs the injected presenter
        // and a view, because trackScreenView reads presenter.view, which is only set in
        // onViewCreated; a selection that arrives earlier only records the visibility.
        screenVisible = true
        if (this::presenter.isInitialized && view != null) {
            presenter.trackScreenView()
        }
    }

    override fun onBottomNavItemReselected() {
        reloadCalendar()
    }

    override fun onBottomNavItemHidden() {
        // While hidden, trackScreenView skips tracking.
        screenVisible = false
    }

    override fun onBottomNavPositionChanged(position: Int) = Unit

    override fun onBottomNavOffsetChanged(offset: Int) = Unit
}
