package focus

import android.view.View
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity

/** The birthday field opens the date picker when it gets the focus. */
class BirthdayFocusListener(private val activity: ProfessionalProfileEditorActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            activity.presenter.onBirthdayDialogRequested()
        }
    }
}
