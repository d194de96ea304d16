package imagepick

import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity

/** The picked entry of the picture options (camera or gallery) goes to the profile editor. */
class HomeImageOptionListener(private val activity: ProfessionalProfileEditorActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {
        activity.presenter.onImageOptionSelected(position)
    }
}
