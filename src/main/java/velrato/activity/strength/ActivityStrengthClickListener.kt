/*
 * Acts on a click in the strength data view according to a type code fixed at construction. Only
 * type 1 does more than read a presenter property: it also emits null on the player view bus
 * subject.
 */
package velrato.activity.strength

import android.view.View
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataView
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus

class ActivityStrengthClickListener(private val dataView: ActivityStrengthDataView, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Reading a lateinit presenter property throws when it has not been set.
        when (type) {
            0 -> dataView.presenter.view
            1 -> {
                dataView.presenter.activityPlayerViewBus
                ActivityPlayerViewBus.subject.onNext(null)
            }
            else -> dataView.presenter.activityInfo
        }
    }
}
