/*
 * Screen showing one week of habits with navigation buttons, drawn by RalbeRexPresenter through
 * the View callbacks. The presenter holds the selected day; the activity only sets it, asks for
 * the date view to be refreshed and asks for habits to be reloaded. Each reload rebuilds the list
 * as one HabitWeekWidgetView per item. Tapping a day in any of them makes that day the selected
 * day.
 */
package velrato.android.features.habits.presentation.screen.history.view

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ralberex.RalbeRexClickListener
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.habits.presentation.screen.history.presenter.RalbeRexPresenter
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The habits of one week, moved week by week; a tapped day becomes the selected day.
 */
class RalbeRexActivity : BaseActivity(), RalbeRexPresenter.View {

    @Inject
    lateinit var presenter: RalbeRexPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habit_history)
        Injector.getActivityComponent(this).injectOverviewActivity(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        // Each of the four buttons gets its own RalbeRexClickListener, told apart only by the
        // integer passed with the activity.
        findViewById<View>(R.id.habit_history_next).setOnClickListener(RalbeRexClickListener(this, 0))
        findViewById<View>(R.id.habit_history_previous).setOnClickListener(RalbeRexClickListener(this, 1))
        findViewById<View>(R.id.habit_history_settings).setOnClickListener(RalbeRexClickListener(this, 2))
        findViewById<View>(R.id.habit_history_today).setOnClickListener(RalbeRexClickListener(this, 3))

        // The view is attached before the first presenter call. Loading waits for onResume, so the
        // screen also refreshes whenever it comes back to the front.
        presenter.view = this
        presenter.updateDateView()
    }

    override fun onResume() {
        super.onResume()
        presenter.loadHabits()
    }

    override fun showSelectedDay(day: Timestamp) {
        findViewById<TextView>(R.id.habit_history_selected_day).text = day.formatDate()
    }

    override fun showDateHeader(day: Timestamp) {
        // The header covers the whole week that contains day, from its startOfWeek to its
        // endOfWeek, both formatted as dates.
        findViewById<TextView>(R.id.habit_history_week).text =
            getString(R.string.habit_history_week, day.startOfWeek().formatDate(), day.endOfWeek().formatDate())
    }

    /**
     * Sets the selection first, so the date view refresh and the reload that follow both run after
     * the new day is in place.
     */
    override fun showDayDetail(selectedDay: Timestamp) {
        presenter.selectedDay = selectedDay
        presenter.updateDateView()
        presenter.loadHabits()
    }

    override fun showFutureHabits() {
        findViewById<TextView>(R.id.habit_history_period).setText(R.string.habit_history_future)
    }

    override fun showPastHabits() {
        findViewById<TextView>(R.id.habit_history_period).setText(R.string.habit_history_past)
    }

    override fun showHabits(habits: List<HabitWeekWidgetItem>) {
        // Old rows are removed first, so repeated loads don't stack; an empty list leaves the
        // container empty.
        val list = findViewById<LinearLayout>(R.id.habit_history_list)
        list.removeAllViews()
        habits.forEach { item ->
            list.addView(HabitWeekWidgetView(this).apply {
                // Sends a day tap back into showDayDetail, so the tap selects that day and
                // reloads.
                listener = object : HabitWeekWidgetView.Listener {
                    override fun onDayClicked(day: Timestamp) {
                        showDayDetail(day)
                    }
                }
                bind(item)
            })
        }
    }

    override fun showLoader() {
        findViewById<View>(R.id.habit_history_loader).visibility = View.VISIBLE
    }

    override fun hideLoader() {
        findViewById<View>(R.id.habit_history_loader).visibility = View.GONE
    }

    override fun showEmptyState() {
        findViewById<View>(R.id.habit_history_empty).visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        findViewById<View>(R.id.habit_history_empty).visibility = View.GONE
    }

    /**
     * The content toggles act on the list container itself, the same view that showHabits fills.
     */
    override fun showContent() {
        findViewById<View>(R.id.habit_history_list).visibility = View.VISIBLE
    }

    override fun hideContent() {
        findViewById<View>(R.id.habit_history_list).visibility = View.GONE
    }
}
