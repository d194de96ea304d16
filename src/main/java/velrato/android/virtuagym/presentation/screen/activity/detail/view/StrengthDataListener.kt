/*
 * Turns set and rest taps in the strength section into editor requests on the activity's
 * presenter, passing the tapped position. Adding a set opens the editor on a copy of the activity
 * data that already contains the new set, so the presenter's own data changes only if the editor
 * returns a result.
 */
package velrato.android.virtuagym.presentation.screen.activity.detail.view

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter

class StrengthDataListener(val activity: ActivityDetailActivity) : StrengthSetCollectionView.Listener {

    override fun addSet() {
        val presenter = activity.presenter

        // The new set copies the last set, or, when there are none, is 12 reps of zero weight in
        // the user's weight unit, type REPS, with 30 as the last value.
        val previousSet = presenter.activityEditableData.sets
                .lastOrNull()?.copy()
                ?: StrengthSet(12, Weight(0.0f, presenter.userDetails.weightUnit), SetType.REPS, 30)

        val newSets = ArrayList<StrengthSet>()

        presenter.activityEditableData.sets.let { newSets.addAll(it) }
        newSets.add(previousSet)
        val editableData = presenter.activityEditableData.copy(sets = newSets)
        // The new set's index is the last index; for example, 3 existing sets give 4 sets and
        // index 3.
        val newIndex = 0.coerceAtLeast(newSets.size - 1)
        presenter.showInputField(ActivityEditorPresenter.InputFieldType.SET, newIndex, editableData)
    }

    override fun onSetEdit(position: Int) {
        activity.presenter.showInputField(ActivityEditorPresenter.InputFieldType.SET, position)
    }

    override fun onRestEdit(position: Int) {
        activity.presenter.showInputField(ActivityEditorPresenter.InputFieldType.REST, position)
    }
}
