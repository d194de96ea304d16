/*
 * Saves an edited habit from a settings detail screen by building a new habit from the item's
 * type, a goal value and its days, inserting it and closing the view. view and settingsDetailItem
 * must be assigned before onFinish runs. overrideValue, when set, replaces the item's daily goal.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailItem
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class HabitSettingsDetailPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun showProgress()
        fun close()
        fun showTimeSettings(item: HabitSettingsDetailItem)
        fun showHabitDetail(item: HabitSettingsDetailItem)
        fun showItemPicker(item: HabitSettingsDetailItem)
        fun clearFocus()
        fun getHabit(): Habit
        fun getDayIndexes(): Set<Int>
        fun showDays(days: Set<Habit.Day>)
        fun updateItemValue(item: HabitSettingsDetailItem, value: Float)
        fun updateItemTarget(item: HabitSettingsDetailItem, target: Float)
    }

    @Inject
    lateinit var habitFactory: HabitFactory
    @Inject
    lateinit var habitDataMapper: HabitDataMapper
    @Inject
    lateinit var habitSettingsDetailInteractor: HabitSettingsDetailInteractor
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View
    lateinit var settingsDetailItem: HabitSettingsDetailItem
    val subscriptions = CompositeSubscription()
    /**
     * Null keeps item.dailyGoal; a non-null value such as 5f is saved instead.
     */
    var overrideValue: Float? = null

    suspend fun onFinish() {
        val habitType = settingsDetailItem.item.getHabitType()
        val value = overrideValue ?: settingsDetailItem.item.dailyGoal

        // Non-weekly items keep their existing preferred days.
        var days = settingsDetailItem.item.preferredDays
        if (settingsDetailItem.isWeekly) {
            // Map the selected day indexes back to their days, skipping unknown indexes
            val indexes: Set<Int> = view.getDayIndexes()
            val zip: List<Pair<Int, Habit.Day>> =
                Habit.Day.values().map { Pair(it.dayIndex, it) }
            // If two days share a dayIndex, toMap keeps the later one.
            val map: Map<Int, Habit.Day> = zip.toMap()
            // An index with no matching dayIndex gives null and is dropped, so the result may have
            // fewer days than indexes.
            days = indexes.map { map[it] }.filterNotNull().toSet()
        }

        // Passing the original created value keeps the habit's creation time.
        val newItem = habitFactory.createHabit(habitType, value, days, settingsDetailItem.item.created)
        newItem.isUserHabit = true
        // close runs only after execute returns, so a throwing insert leaves the view open.
        InsertHabits(listOf(newItem)).execute()
        view.close()
    }

}
