/*
 * Shows the habit intake screen. onCreate inflates the layout, injects the presenter, wires the
 * get-started button and registers itself as the presenter's view. Each onResume logs a screen
 * view and asks the presenter to load habits, which comes back through showRalbeRex to render the
 * week overview.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.habit.view

import android.os.Bundle
import androidx.cardview.widget.CardView
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter.HabitIntakePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class HabitIntakeActivity : BaseActivity(), HabitIntakePresenter.View {

    override fun showRalbeRex() {
        findViewById<HabitsWeekOverviewWidget>(R.id.habits_week_overview).apply {
            floatingMode = true
            // The inner card loses its click listener and foreground, so the overview can't be
            // tapped here.
            findViewById<CardView>(R.id.card).apply {
                setOnClickListener(null)
                foreground = null
            }
            load()
        }
    }

    override fun closeScreen() {
        finish()
    }

    @Inject
    lateinit var presenter: HabitIntakePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intake_habits)
        Injector.getActivityComponent(this).inject(this)

        findViewById<BrandAwareRaisedButton>(R.id.get_started_button).setOnDebouncedClick {
            // Users who are neither logged in nor pro go to openCoachingOrCmaAccess, and anyone
            // else goes home. The screen closes either way.
            if (!presenter.userDetails.isLoggedIn && !presenter.userDetails.isPro()) {
                presenter.navigator.openCoachingOrCmaAccess(null, false)
            } else {
                presenter.navigator.openHome()
            }
            presenter.view.closeScreen()
        }

        // Set after injection and before onResume calls loadHabits, so the presenter's view is
        // ready when the coroutine uses it.
        presenter.view = this
    }


    override fun onResume() {
        super.onResume()
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_MY_PLAN)
        presenter.loadHabits()
    }

    companion object
}
