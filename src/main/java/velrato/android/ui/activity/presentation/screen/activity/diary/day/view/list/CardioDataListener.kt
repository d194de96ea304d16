/*
 * Forwards each of the four cardio-data taps to the holder's advance-state listener along with the
 * holder's current item, and drops the tap when that listener is null. The item is read at tap
 * time, so a holder rebound to another item reports the new one.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView

class CardioDataListener(private val holder: TrainingDetailsActivityItemViewHolder) : CardioDataCollectionView.Listener {
    override fun onDurationOrDistanceStateClicked() {
        holder.advanceStateClickListener?.onAdvanceDurationOrDistanceStateClicked(holder.item)
    }

    override fun onHeartRateStateClicked() {
        holder.advanceStateClickListener?.onAdvanceHeartRateStateClicked(holder.item)
    }

    override fun onRpeStateClicked() {
        holder.advanceStateClickListener?.onAdvanceRpeStateClicked(holder.item)
    }

    override fun onEffortStateClicked() {
        holder.advanceStateClickListener?.onAdvanceEffortStateClicked(holder.item)
    }
}
