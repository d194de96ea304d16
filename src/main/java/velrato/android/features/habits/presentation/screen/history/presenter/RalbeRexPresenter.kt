/*
 * Drives the week-by-week habits screen for a single selected day. loadHabits runs in
 * presenterScope. It shows the loader, fetches the enabled habits for the week of selectedDay, and
 * turns each habit into a widget item whose title and subtitle depend on its type. It then
 * switches the view between content and empty state. shiftDay moves selectedDay, refreshes the
 * date header right away, and reloads. The view is never injected, so it must be assigned before
 * any of these calls.
 */
package velrato.android.features.habits.presentation.screen.history.presenter

import velrato.android.common.data.Language
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.habits.domain.HabitCompletedDialogInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItemFactory
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import java.text.NumberFormat
import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.launch

import rx.subscriptions.CompositeSubscription

class RalbeRexPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Set by the screen itself. Using it while it is unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    @Inject
    lateinit var navigator: NavigatorHabits

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var habitWidgetFactory: HabitWeekWidgetItemFactory

    @Inject
    lateinit var habitCompletedDialogInteractor: HabitCompletedDialogInteractor

    private val subscriptions = CompositeSubscription()

    /**
     * Starts at the moment the presenter is built. Only shiftDay changes it.
     */
    var selectedDay: Timestamp = Timestamp.now()

    fun loadHabits() {
        presenterScope.launch {
            view.showLoader()

            // The loader is shown before this fetch and hidden only after every item is built.
            val habitWeeks = habitWeekInteractor.getEnabledHabitsForWeek(selectedDay)
            // The when is the value of the lambda, so every HabitType case must produce a
            // HabitWeekWidgetItem.
            val habitWidgetItems = habitWeeks.map { habitWeek ->
                when (habitWeek.habit.getHabitType()) {
                    HabitType.CARDIO -> {
                        // The title plural is chosen by the number of entries. The subtitle uses
                        // the value cut to an Int, so 2.7 gives 2.
                        val title = habitWidgetFactory.getStringProvider().getPlural(R.string.habit_cardio_title, habitWeek.habit.entries.size)
                        val subtitle = habitWidgetFactory.getStringProvider().getPlural(R.string.habit_cardio_subtitle, habitWeek.habit.value.toInt())

                        HabitWeekWidgetItem(habitWeek, title, subtitle)
                    }
                    HabitType.STEPS -> {
                        // The target is formatted with the app locale's grouping, for example
                        // 10000 becomes "10,000" in an English locale. toLong drops any fraction.
                        val target = NumberFormat.getNumberInstance(Language.getLocale()).format(habitWeek.habit.value.toLong())
                        val title = habitWidgetFactory.getStringProvider().getString(R.string.habit_steps_title, target)

                        // Progress comes from the day in the week that is actually today, not from
                        // selectedDay. If today is not in the week, progress is 0.
                        val progress = habitWeek.days.firstOrNull { it.timestamp.isToday() }?.progress ?: 0f
                        // The steps subtitle is shown only when the selected day is today. On any
                        // other day it is an empty string.
                        val subtitle = when (selectedDay.isToday()) {
                            true -> habitWidgetFactory.getStringProvider().getPlural(R.string.habit_steps_subtitle, progress.toInt())
                            false -> ""
                        }

                        HabitWeekWidgetItem(habitWeek, title, subtitle)
                    }
                    HabitType.STRENGTH -> {
                        val title = habitWidgetFactory.getStringProvider().getPlural(R.string.habit_strength_title, habitWeek.habit.entries.size)
                        val subtitle = habitWidgetFactory.getStringProvider().getPlural(R.string.habit_strength_subtitle, habitWeek.habit.value.toInt())

                        HabitWeekWidgetItem(habitWeek, title, subtitle)
                    }
                }
            }


            view.hideLoader()

            if (habitWidgetItems.isNotEmpty()) {
                view.showContent()
                view.hideEmptyState()

                view.showHabits(habitWidgetItems)

                // Both sides are taken at the start of the day, so any earlier calendar day counts
                // as past. Today and later days count as future.
                val today = Timestamp.now().startOfDay()
                if (selectedDay.startOfDay().isBefore(today)) {
                    view.showPastHabits()
                } else {
                    view.showFutureHabits()
                }

            } else {
                view.showEmptyState()
                view.hideContent()
            }

            // Show the habit completed dialog
            val today = Timestamp.now()
            // The completed dialog is considered only when the selected day is today. The whole
            // list of habit weeks is passed, even when it is empty.
            if (selectedDay.isSameDay(today)) {
                habitCompletedDialogInteractor.showCompletedDialog(habitWeeks)
            }
        }
    }

    fun shiftDay(dayShift: Int) {
        val calendarUnit = selectedDay.toCalendar()
        // dayShift may be negative. Calendar rolls over month and year boundaries, so Dec 31 plus
        // 1 gives Jan 1.
        calendarUnit.add(Calendar.DAY_OF_YEAR, dayShift)
        selectedDay = Timestamp.fromMillis(calendarUnit.timeInMillis)
        // The date header updates at once, before loadHabits fills in the habits asynchronously.
        updateDateView()
        loadHabits()
    }

    fun updateDateView() {
        view.showSelectedDay(selectedDay)
        view.showDateHeader(selectedDay)
    }

    /**
     * The screen implements this contract. The presenter only calls it from the main flows above.
     */
    interface View {
        fun showSelectedDay(day: Timestamp)
        fun showFutureHabits()
        fun showPastHabits()
        fun showDayDetail(selectedDay: Timestamp)
        fun showDateHeader(day: Timestamp)
        fun showLoader()
        fun showHabits(habits: List<HabitWeekWidgetItem>)
        fun showEmptyState()
        fun showContent()
        fun hideEmptyState()
        fun hideContent()
        fun hideLoader()
    }
}
