package velrato.android.ui.activity.presentation.widget.dialog.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Tells the user the workout is done, with how many activities it had; a tap anywhere closes it. */
class WorkoutCompleted : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_workout_completed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activityCount = requireArguments().getInt(ARG_ACTIVITY_COUNT)
        view.findViewById<TextView>(R.id.workout_completed_message).text =
            resources.getQuantityString(R.plurals.workout_completed_activities, activityCount, activityCount)
        // Dismissing with state loss allowed keeps a late tap from throwing once the host has
        // saved its state.
        view.setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        private const val ARG_ACTIVITY_COUNT = "arg_activity_count"

        fun newInstance(activityCount: Int): WorkoutCompleted = WorkoutCompleted().apply {
            arguments = Bundle().apply { putInt(ARG_ACTIVITY_COUNT, activityCount) }
        }
    }
}
