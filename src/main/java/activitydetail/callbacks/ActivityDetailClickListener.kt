/*
 * Routes a click on the activity detail screen to its presenter, choosing the response by the
 * integer action fixed at construction; the branches that read editable data go through the
 * private extension, so a click before that data is set does nothing.
 */
package activitydetail.callbacks

import android.view.View
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailPresenter
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity

class ActivityDetailClickListener(private val activity: ActivityDetailActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.presenter.showInputField(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE)
            // Hides progress only once editable data has been set.
            1 -> activity.presenter.let { presenter ->
                if (presenter.loadedEditableData() != null) presenter.view.hideProgress()
            }
            2 -> activity.presenter.showInputField(ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE)
            3 -> activity.presenter.showInputField(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE)
            else -> activity.presenter.let {
                val presenter = it
                presenter.loadedEditableData()?.let {
                    // With instructions visible the click hides advanced options; otherwise it
                    // shows the summary of the loaded data.
                    if (presenter.view.flowConfig.instructionsVisible)
                        presenter.view.hideAdvancedOptions()
                    else
                        presenter.view.showEditableDataSummary(it)
                }
            }
        }
    }
}

/** Returns the presenter's editable data, or null while it has not been set yet. */
private fun ActivityDetailPresenter.loadedEditableData(): ActivityEditableData? =
    try {
        activityEditableData
    } catch (e: UninitializedPropertyAccessException) {
        // An unset property throws UninitializedPropertyAccessException, so that case becomes null
        // and callers can simply skip the click.
        null
    }
