/*
 * Runnable that performs one of several view updates on TrainingDetailsActivity, chosen by the
 * action code given at construction, so it can be posted for deferred UI work. It touches views,
 * so it must run on the main thread. It also looks them up with findViewById into non-null types,
 * so it must run only once the layout holds the list, the toolbar and the heart-rate views.
 * Otherwise the lookup throws.
 */
package velrato.diary.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import velrato.android.common.extensions.setGone
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayItemChangeInfo
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class TrainingDetailsRunnable(
        @JvmField val activity: TrainingDetailsActivity,
        @JvmField val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> activity.refreshItems()
            1 -> activity.showMessageDialog(R.string.bluetooth_device_not_in_range)
            // scrollBy with a large fixed y moves the list toward its bottom.
            2 -> activity.findViewById<RecyclerView>(R.id.list).scrollBy(0, 9999)
            // Notifies every adapter position with the SELECTION_CHANGED payload, so
            // onBindViewHolder receives it and can do a partial bind instead of a full rebind.
            3 -> {
                val adapter = activity.adapter
                for (item in adapter.items) {
                    adapter.notifyItemChanged(
                            adapter.items.indexOf(item),
                            ActivityDiaryDayItemChangeInfo.ChangeAction.SELECTION_CHANGED
                    )
                }
            }
            else -> {
                // The default branch restores the toolbar's back arrow and hides both the
                // heart-rate box and the spacer below the heart-rate button.
                activity.displayBackArrow(activity.findViewById<Toolbar>(R.id.toolbar))
                val spacer = activity.findViewById<View>(R.id.list_header_heart_rate_button_bottom_spacer)
                spacer.setGone()
                val bluetoothHeartRateBox: HeartRateBoxView = activity.findViewById(R.id.heart_rate_box)
                bluetoothHeartRateBox.setGone()
            }
        }
    }
}
