/*
 * Settings screen for one habit, which arrives as a serializable intent extra. onCreate wraps it
 * through the presenter's interactor and shows its name and its goal as a whole number. For weekly
 * habits it also shows one checkbox per weekday. Typed goals go to presenter.overrideValue as the
 * user types, and getDayIndexes reads back the checked days. The save button hands over to the
 * presenter's onFinish in the presenter's coroutine scope.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.dialog.habitNameResId
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailItem
import velrato.android.features.habits.presentation.screen.settings.detail.presenter.HabitSettingsDetailPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Edits one habit's daily target and, for a weekly habit, its days; saving stores a new version.
 */
class HabitSettingsDetailActivity : BaseActivity(), HabitSettingsDetailPresenter.View {

    @Inject
    lateinit var presenter: HabitSettingsDetailPresenter

    private lateinit var targetField: EditText
    private lateinit var daysContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habit_settings_detail)
        Injector.getActivityComponent(this).injectSettingsDetailActivity(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        targetField = findViewById(R.id.habit_detail_target)
        daysContainer = findViewById(R.id.habit_detail_days)

        presenter.view = this
        presenter.settingsDetailItem = presenter.habitSettingsDetailInteractor.createItem(getHabit())
        // Shown before the text watcher is attached, so filling in the stored goal does not set
        // overrideValue; that value stays as the presenter holds it until the user types.
        showHabitDetail(presenter.settingsDetailItem)

        targetField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text that doesn't parse as a number, such as "12a" or a cleared field, gives
                // null; "12" gives 12.0.
                presenter.overrideValue = s?.toString()?.toFloatOrNull()
            }
        })
        findViewById<View>(R.id.habit_detail_save).setOnClickListener {
            clearFocus()
            showProgress()
            // Focus is cleared and the progress bar shown before the save runs in the presenter's
            // scope.
            presenter.presenterScope.launch { presenter.onFinish() }
        }
    }

    /**
     * The activity must be started with a Habit under "extra_habit"; without one the cast throws.
     */
    override fun getHabit(): Habit = intent.getSerializableExtra("extra_habit") as Habit

    override fun showHabitDetail(item: HabitSettingsDetailItem) {
        findViewById<TextView>(R.id.habit_detail_name).setText(habitNameResId(item.item.getHabitType()))
        updateItemTarget(item, item.item.dailyGoal)
        // Daily habits (steps) hide the day picker and never fill it, so getDayIndexes then
        // returns an empty set.
        if (item.isWeekly) showTimeSettings(item) else daysContainer.visibility = View.GONE
    }

    override fun showTimeSettings(item: HabitSettingsDetailItem) {
        daysContainer.visibility = View.VISIBLE
        showDays(item.item.preferredDays)
    }

    override fun showItemPicker(item: HabitSettingsDetailItem) {
        targetField.requestFocus()
    }

    /**
     * Each checkbox carries its day's dayIndex as tag and the first three letters of the enum name
     * as label, e.g. MON, in Monday-to-Sunday order.
     */
    override fun showDays(days: Set<Habit.Day>) {
        daysContainer.removeAllViews()
        Habit.Day.values().forEach { day ->
            daysContainer.addView(CheckBox(this).apply {
                tag = day.dayIndex
                text = day.name.take(3)
                isChecked = day in days
            })
        }
    }

    /**
     * Relies on showDays being the only code that adds children, so each child is a CheckBox
     * tagged with an Int. Checking Monday and Friday gives {0, 4}.
     */
    override fun getDayIndexes(): Set<Int> =
        (0 until daysContainer.childCount)
            .map { daysContainer.getChildAt(it) as CheckBox }
            .filter { it.isChecked }
            .map { it.tag as Int }
            .toSet()

    override fun updateItemValue(item: HabitSettingsDetailItem, value: Float) {
        presenter.overrideValue = value
        // The field shows the value cut to a whole number, e.g. 7.5 shows as "7".
        targetField.setText(value.toInt().toString())
    }

    override fun updateItemTarget(item: HabitSettingsDetailItem, target: Float) {
        targetField.setText(target.toInt().toString())
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.habit_detail_progress).visibility = View.VISIBLE
    }

    override fun clearFocus() {
        currentFocus?.clearFocus()
    }

    override fun close() {
        finish()
    }
}
