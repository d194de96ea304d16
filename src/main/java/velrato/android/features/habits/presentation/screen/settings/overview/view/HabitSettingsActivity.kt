/*
 * Settings list of the user's habits. The activity attaches itself to HabitSettingsPresenter and
 * reloads on every resume, so edits made in the detail screen show up on return. It builds one
 * clickable text row per habit, and each row sends its click back to the presenter.
 */
package velrato.android.features.habits.presentation.screen.settings.overview.view

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.dialog.habitNameResId
import velrato.android.features.habits.presentation.screen.settings.overview.presenter.HabitSettingsPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Lists the user's habits with their daily goals; a row opens the habit's settings.
 */
class HabitSettingsActivity : BaseActivity(), HabitSettingsPresenter.View {

    @Inject
    lateinit var presenter: HabitSettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habit_settings)
        Injector.getActivityComponent(this).injectSettingsActivity(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        presenter.loadHabits()
    }

    override fun showHabits(habits: List<Habit>) {
        val list = findViewById<LinearLayout>(R.id.habit_settings_list)
        // Rows are cleared first, so repeated resumes don't stack them.
        list.removeAllViews()
        habits.forEach { habit ->
            list.addView(TextView(this).apply {
                // The goal is cut to a whole number for the row, e.g. 2.5 shows as 2.
                text = getString(R.string.habit_settings_row, getString(habitNameResId(habit.getHabitType())), habit.dailyGoal.toInt())
                // Values are pixels: 24 above and 24 below each row.
                setPadding(0, 24, 0, 24)
                setOnClickListener { presenter.onHabitClicked(habit) }
            })
        }
    }
}
