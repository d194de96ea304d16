/*
 * Builds explicit intents for the habit screens and sends each one through
 * startActivityWithTransition, which starts the screen from the injected activity and then swaps
 * in the enter and exit animations of the given transition. Every public open method uses the
 * push-in-from-right transition.
 */
package velrato.android.features.habits.presentation.navigation

import android.app.Activity
import android.content.Intent

import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.history.view.RalbeRexActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.features.habits.presentation.screen.settings.overview.view.HabitSettingsActivity

import javax.inject.Inject

/**
 * Starts the habit screens from the injected activity, so it only works once that
 * activity field has been set.
 */
class NavigatorHabits @Inject constructor() {

    /**
     * Injected separately from the constructor, so calling any method before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activity: Activity

    fun openHabitDetail(habit: Habit) {
        val intent = Intent(activity, HabitSettingsDetailActivity::class.java)
        // The detail screen has to read the habit back under this same "extra_habit" key.
        intent.putExtra("extra_habit", habit)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** The habits overview, week by week ([RalbeRexActivity]). */
    fun openHabitOverview() {
        startActivityWithTransition(Intent(activity, RalbeRexActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openHabitSettings() {
        val intent = Intent(activity, HabitSettingsActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The animation override is applied only after startActivity, so it affects the screen just
     * started. A null transition leaves the platform's default animation in place.
     */
    fun startActivityWithTransition(intent: Intent, transition: ActivityTransition?) {
        activity.startActivity(intent)
        if (transition != null) {
            activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
        }
    }

}
