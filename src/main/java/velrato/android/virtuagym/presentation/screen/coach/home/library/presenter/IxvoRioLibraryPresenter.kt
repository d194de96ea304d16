/*
 * Turns the library tab's taps into navigation and reports how many clients a workout was assigned
 * to. Both entries open their overview at the current time. The activity browser's result comes
 * back through onActivityBrowserResult, which answers the view through showPlurals.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.library.presenter

import android.app.Activity
import android.content.Intent
import androidx.annotation.PluralsRes
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The coach home's library tab: the club's workouts and video workouts, to assign to clients. */
class IxvoRioLibraryPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showPlurals(@PluralsRes pluralsRes: Int, count: Int)
    }

    @Inject
    lateinit var navigator: Navigator

    lateinit var view: View

    fun onWorkoutsClicked() {
        navigator.openWorkoutOverview(Timestamp.now(), null)
    }

    fun onVideoWorkoutsClicked() {
        navigator.openVideoWorkoutOverview(VideoWorkoutOverviewActivity.Config(VideoWorkoutContentType.CLUB_VIDEO, null, Timestamp.now(), true))
    }

    /** A workout picked in the browser was assigned to the clients chosen there. */
    fun onActivityBrowserResult(resultCode: Int, data: Intent) {
        // Each missing step ends quietly with no message: a cancelled browser, no result extra, or
        // a selection without a flow config or user weights. With three user weights, the view is
        // asked for the plural with count 3.
        if (resultCode != Activity.RESULT_OK) return
        val result = data.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult? ?: return
        val clients = result.selection?.flowConfig?.userWeights?.size ?: return
        view.showPlurals(R.plurals.workout_assigned_successfully, clients)
    }
}
