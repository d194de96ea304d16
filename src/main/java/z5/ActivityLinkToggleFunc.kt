/*
 * Acts as an Rx mapping step: it casts the input to an Activity and sets its link flag by mode,
 * with 0 clearing it and any other value setting it. It then marks the activity modified and
 * stores it.
 */
package z5

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import rx.functions.Func1

// Mode 0 clears the activity's link flag, any other mode sets it, then the activity is stored.
class ActivityLinkToggleFunc(val interactor: ActivityListItemLinkInteractor, val mode: Int) : Func1<Any, Any> {

    override fun call(o: Any): Any {
        return when (mode) {
            0 -> {
                val activity = o as Activity
                activity.isLinked = false
                activity.markAsModified()
                // The result of the mapper's update, not the activity, becomes this function's
                // output for the next step.
                interactor.activityDataMapper.update(activity)
            }
            else -> {
                val activity = o as Activity
                activity.isLinked = true
                activity.markAsModified()
                interactor.activityDataMapper.update(activity)
            }
        }
    }
}
