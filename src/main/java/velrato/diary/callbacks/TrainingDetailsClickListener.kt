/*
 * Click listener shared by two TrainingDetailsActivity buttons: action 0 forwards to the
 * presenter's finish-workout handler, other codes to its workout-summary handler.
 */
package velrato.diary.callbacks

import android.view.View
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity

class TrainingDetailsClickListener(
        @JvmField val activity: TrainingDetailsActivity,
        @JvmField val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> activity.presenter.onFinishWorkoutButtonClicked()
            else -> activity.presenter.onWorkoutSummaryButtonClicked()
        }
    }
}
