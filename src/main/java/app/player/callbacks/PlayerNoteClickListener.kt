/*
 * Opens a note input field through the page fragment's presenter when clicked, and the clicked
 * view itself is ignored.
 */
package app.player.callbacks

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment

class PlayerNoteClickListener(
    private val pageFragment: ActivityPlayerPageFragment,
    private val type: Int,
) : View.OnClickListener {
    
    override fun onClick(v: View?) {
        // Only type 1 opens the workout note, while type 0 and every other value open the personal
        // note.
        when (type) {
            0 -> with(ActivityPlayerPageFragment.Companion) { pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE) }
            1 -> with(ActivityPlayerPageFragment.Companion) { pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE) }
            else -> with(ActivityPlayerPageFragment.Companion) { pageFragment.presenter.showInputField(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE) }
        }
    }
}
