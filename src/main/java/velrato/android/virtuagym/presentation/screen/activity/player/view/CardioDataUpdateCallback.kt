/*
 * Passes each tap on a player page's cardio value rows to that page's presenter, naming the input
 * type to edit; none of these taps passes a position.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter

/** Opens the editor for the cardio value the user taps on a player page. */
class CardioDataUpdateCallback(private val pageFragment: ActivityPlayerPageFragment) : CardioDataCollectionView.Listener {

    /**
     * presenter is read from the fragment at tap time, so the fragment must already be injected
     * when a tap arrives.
     */
    override fun onDurationClick() {
        pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.DURATION)
    }

    override fun onDistanceClick() {
        pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.DISTANCE)
    }

    override fun onSpeedClick() {
        pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.SPEED)
    }

    override fun onRestClick() {
        pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.REST)
    }
}
