/*
 * Forwards taps on the cardio data rows to the presenter as editor requests, one input field type
 * per row: duration, distance, rest and speed. Each call goes through the activity's injected
 * presenter, so it only works after the activity has been injected.
 */
package velrato.android.virtuagym.presentation.screen.activity.detail.view

import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter

class CardioDataListener(val activity: ActivityDetailActivity) : CardioDataCollectionView.Listener {

    override fun onDurationClick() {
        activity.presenter.showInputField(ActivityEditorPresenter.InputFieldType.DURATION)
    }

    override fun onDistanceClick() {
        activity.presenter.showInputField(ActivityEditorPresenter.InputFieldType.DISTANCE)
    }

    override fun onRestClick() {
        activity.presenter.showInputField(ActivityEditorPresenter.InputFieldType.REST)
    }

    override fun onSpeedClick() {
        activity.presenter.showInputField(ActivityEditorPresenter.InputFieldType.SPEED)
    }
}
