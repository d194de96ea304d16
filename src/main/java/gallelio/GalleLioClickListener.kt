/*
 * Click handler for the widget: id 0 reports an empty-state click, and any other id opens the
 * diary at the current time.
 */
package gallelio

import android.view.View
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.widget.weekschedule.model.GalleLioBus
import velrato.android.virtuagym.presentation.widget.weekschedule.view.GalleLioWidget

class GalleLioClickListener(private val widget: GalleLioWidget, val id: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (id) {
            0 -> {
                val presenter = widget.presenter
                // fails early if the bus was never injected
                presenter.galleLioBus
                // The event goes through the class-level subject on GalleLioBus, not through the
                // presenter's bus instance.
                GalleLioBus.emptyStateClicked.onNext(null)
            }
            else -> widget.presenter.navigator.openDiary(Timestamp.now(), null)
        }
    }
}
