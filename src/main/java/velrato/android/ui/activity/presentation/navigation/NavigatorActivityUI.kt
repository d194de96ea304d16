package velrato.android.ui.activity.presentation.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import javax.inject.Inject

/** Opens the screens of the activity UI module from the current screen. */
class NavigatorActivityUI @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    /**
     * The history of the exercise made from the definition, with the activity of [activityLocalId]
     * selected when it is among the done ones.
     */
    fun openActivityHistory(activityLocalId: Long, activityDefinitionRemoteId: Long) {
        val intent = Intent(activity, ActivityHistoryActivity::class.java)
            .putExtra("extra_activity_local_id", activityLocalId)
            .putExtra("extra_activity_definition_remote_id", activityDefinitionRemoteId)
        activity.startActivity(intent)
    }
}
