package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter

/** Opens the editor for the set or rest the user taps on a player page. */
class StrengthDataUpdateCallback(private val pageFragment: ActivityPlayerPageFragment) : StrengthSetCollectionView.Listener {

    override fun onSetEdit(position: Int) {
        pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.SET, position)
    }

    override fun onRestEdit(position: Int) {
        pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.REST, position)
    }

    /** A new set is entered after the last one. */
    override fun addSet() {
        pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.SET, pageFragment.presenter.activityEditableData.sets.size)
    }
}
