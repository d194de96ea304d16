/*
 * Relays strength-set taps to the holder's advance-state listener together with the holder's
 * current item. Weight and rep taps also pass the set index through unchanged, and a null listener
 * drops the tap.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView

class StrengthDataListener(private val holder: TrainingDetailsActivityItemViewHolder) :
        StrengthSetCollectionView.Listener {
    override fun onExerciseStateClicked() {
        holder.advanceStateClickListener?.onAdvanceExerciseStateClicked(holder.item)
    }

    override fun onWeightStateClicked(index: Int) {
        holder.advanceStateClickListener?.onAdvanceWeightStateClicked(holder.item, index)
    }

    override fun onRepStateClicked(index: Int) {
        holder.advanceStateClickListener?.onAdvanceRepStateClicked(holder.item, index)
    }
}
