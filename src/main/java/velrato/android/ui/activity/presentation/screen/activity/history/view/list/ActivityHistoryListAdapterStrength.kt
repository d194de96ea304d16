package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.content.res.Resources
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** History list of a strength exercise: each set as repetitions times weight, one per line. */
class ActivityHistoryListAdapterStrength : ActivityHistoryListAdapter() {

    override fun describe(activity: Activity, resources: Resources): String =
        activity.sets.joinToString("\n") { set ->
            resources.getQuantityString(R.plurals.reps, set.repetitions, set.repetitions) +
                    " \u00d7 " + set.weight.getFormattedValue() + " " + set.weight.unit.initial
        }
}
